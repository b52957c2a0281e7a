// A dense matrix of floats, data[row][column].
public class FloatMatrix {
    public final int rows;
    public final int columns;
    /**
     * Each row array has length columns; the reference is final but callers can change the
     * elements.
     */
    public final float[][] data;

    public FloatMatrix(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        data = new float[rows][columns];
    }

    /**
     * Copies row by row, so the result shares no arrays with m.
     */
    public static FloatMatrix copy(FloatMatrix m) {
        FloatMatrix c = new FloatMatrix(m.rows, m.columns);
        for (int i = 0; i < m.rows; i++) {
            System.arraycopy(m.data[i], 0, c.data[i], 0, m.columns);
        }
        return c;
    }

    /**
     * The result is columns by rows; in a 2 by 3 matrix, data[1][2] becomes t.data[2][1].
     */
    public FloatMatrix transpose() {
        FloatMatrix t = new FloatMatrix(columns, rows);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                t.data[j][i] = data[i][j];
            }
        }
        return t;
    }

    /**
     * m needs at least columns rows, and only its first columns rows are read. The i-k-j order
     * walks rows of m and p in sequence and sums into p's zeroed elements; [1 2] times the column
     * [3 4] gives 1*3 + 2*4 = 11.
     */
    public FloatMatrix multiply(FloatMatrix m) {
        FloatMatrix p = new FloatMatrix(rows, m.columns);
        for (int i = 0; i < rows; i++) {
            for (int k = 0; k < columns; k++) {
                float a = data[i][k];
                for (int j = 0; j < m.columns; j++) {
                    p.data[i][j] += a * m.data[k][j];
                }
            }
        }
        return p;
    }

    // this + factor * m
    public FloatMatrix addScaled(FloatMatrix m, float factor) {
        // m must be at least rows by columns; the result is a new matrix and neither input
        // changes.
        FloatMatrix s = new FloatMatrix(rows, columns);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                s.data[i][j] = data[i][j] + factor * m.data[i][j];
            }
        }
        return s;
    }

    /**
     * Computes this - factor * m.
     */
    public FloatMatrix subtractScaled(FloatMatrix m, float factor) {
        return addScaled(m, -factor);
    }

    // Sum of the squares of the elements.
    public float squaredNorm() {
        // Sums in float, so large matrices lose precision.
        float sum = 0;
        for (float[] row : data) {
            for (float v : row) {
                sum += v * v;
            }
        }
        return sum;
    }
}
