// A value range (min..max) grown by including values; valid once something was included.
public class Axis {
    /**
     * Min starts above max, so the range is invalid and isValid is false until a value is
     * included.
     */
    protected double min = Double.MAX_VALUE;
    protected double max = -Double.MAX_VALUE;

    public void reset() {
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
    }

    public void clear() { reset(); }

    public void include(double value) {
        // NaN is skipped because Math.min and Math.max would turn the bounds into NaN.
        if (Double.isNaN(value)) return;
        min = Math.min(min, value);
        max = Math.max(max, value);
    }

    public void include(double[] values) {
        for (double v : values) include(v);
    }

    public void addValues(double[] values) { include(values); }

    public void merge(Axis other) {
        // An invalid range is skipped; otherwise its sentinel bounds would stretch this one to the
        // full double range.
        if (!other.isValid()) return;
        include(other.min);
        include(other.max);
    }

    public void addMargin(double margin) {
        if (!isValid()) return;
        min -= margin;
        max += margin;
    }

    public boolean isValid() { return min <= max; }

    public double getMin() { return min; }
    public double getMax() { return max; }
    public double getRangeStart() { return min; }
    public double getRangeEnd() { return max; }
}
