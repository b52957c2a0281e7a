// How the reference level of a soil profile is given; Description is its label.
public enum DepthType {
    FixedElevation, FixedDepth;

    public final String Description = "";
}
