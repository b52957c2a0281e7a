// Parameters of the simulation set from the tools menu: spread length and spacing, start and end position.
public class SimulationParams {
    public double span;
    public double step;
    public double start;
    public double end;
}
