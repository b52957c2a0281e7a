/*
 * Keeps long values in an array that set() enlarges on demand; unset slots read as 0.
 */
import java.util.Arrays;

// A growing array of row numbers.
public class IntArray {
    protected long[] values = new long[0];

    public void set(int index, long value) {
        if (index >= values.length) {
            // The size at least doubles: from length 4, index 9 gives 10 and index 5 gives 8.
            values = Arrays.copyOf(values, Math.max(index + 1, 2 * values.length));
        }
        values[index] = value;
    }

    public long get(int index) {
        return values[index];
    }
}
