// How a trace header word is scaled when read: not at all, by the SEG-Y coordinate scalar, or divided by a factor.
public enum EdgeMode {
    None, CoordScalar, FactorDivide;

    public final String Description = name();
}
