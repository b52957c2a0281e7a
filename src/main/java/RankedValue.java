// A value ranked by ValueComparator.
public class RankedValue {
    /**
     * Public and mutable; it starts at 0.0 until set.
     */
    public double value;
}
