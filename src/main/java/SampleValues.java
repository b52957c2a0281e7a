/*
 * Values live in a double array that grows on demand. Reads outside it give NaN, so an index never
 * written and a negative index both read as missing. The typed getters convert from the double
 * read, and the many one-line methods only forward to getDouble, getInt, getBoolean or set.
 */
import java.util.Arrays;

// The column values of one dataset row (channel), by schema column index; NaN marks a missing value.
public class SampleValues {
    protected double[] values = new double[0];

    public double getDouble(int index) {
        return index >= 0 && index < values.length ? values[index] : Double.NaN;
    }

    public double get(int index) {
        return getDouble(index);
    }

    public double getValue(int index) {
        return getDouble(index);
    }

    public double sample(int index) {
        return getDouble(index);
    }

    public double j(int index) {
        return getDouble(index);
    }

    public float getFloat(int index) {
        return (float) getDouble(index);
    }

    public int getInt(int index) {
        // In Java, casting NaN to int gives 0, so a missing value reads as 0 here. Values beyond
        // the int range clamp to Integer.MIN_VALUE or MAX_VALUE.
        return (int) getDouble(index);
    }

    public int g(int index) {
        return getInt(index);
    }

    public int k(int index) {
        return getInt(index);
    }

    public int valueAt(int index) {
        return getInt(index);
    }

    public boolean getBoolean(int index) {
        double v = getDouble(index);
        // NaN counts as false, so a missing flag reads the same as a cleared one.
        return v != 0 && !Double.isNaN(v);
    }

    public boolean getFlag(int index) {
        return getBoolean(index);
    }

    public boolean isMissing(int index) {
        return Double.isNaN(getDouble(index));
    }

    public void set(int index, double value) {
        // Writing past the end grows the array to index + 1 and fills the new slots with NaN, so
        // skipped indices read as missing. For example, length 2 and set(5, x) gives length 6 with
        // indices 2 to 4 NaN. The index must be non-negative.
        if (index >= values.length) {
            int n = values.length;
            values = Arrays.copyOf(values, index + 1);
            Arrays.fill(values, n, values.length, Double.NaN);
        }
        values[index] = value;
    }

    public void set(int index, boolean value) {
        set(index, value ? 1.0 : 0.0);
    }

    public void setDouble(int index, double value) {
        set(index, value);
    }

    public void setFloat(int index, float value) {
        set(index, value);
    }

    public void setInt(int index, int value) {
        set(index, value);
    }

    public void setValue(int index, double value) {
        set(index, value);
    }

    public void put(int index, double value) {
        set(index, value);
    }

    public void a(int index, float value) {
        set(index, value);
    }
}
