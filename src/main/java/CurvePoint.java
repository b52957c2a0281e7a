// One point of a CurveTableModel: position x, value y, and the interval value computed from it (Dix).
public class CurvePoint {
    public double x, y, computedValue = -9999.0;
    final CurveTableModel owner;

    public CurvePoint(CurveTableModel owner) {
        this.owner = owner;
    }
}
