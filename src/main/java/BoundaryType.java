// How the bottom boundary of a soil profile layer is given; Description is its label.
public enum BoundaryType {
    FixedDepth, Surface, LayerSurface, FixedElevation;

    public final String Description = name();
}
