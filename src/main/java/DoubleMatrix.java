// A dense matrix of doubles, data[row][column].
public class DoubleMatrix {
    public final int rows;
    public final int columns;
    public final double[][] data;

    public DoubleMatrix(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        // New arrays start at zero; multiply relies on this when it accumulates with +=.
        data = new double[rows][columns];
    }

    /**
     * Copies row by row into new arrays, so changing the copy leaves m untouched.
     */
    public static DoubleMatrix copy(DoubleMatrix m) {
        DoubleMatrix c = new DoubleMatrix(m.rows, m.columns);
        for (int i = 0; i < m.rows; i++) {
            System.arraycopy(m.data[i], 0, c.data[i], 0, m.columns);
        }
        return c;
    }

    public DoubleMatrix transpose() {
        DoubleMatrix t = new DoubleMatrix(columns, rows);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                t.data[j][i] = data[i][j];
            }
        }
        return t;
    }

    /**
     * Needs columns == m.rows, and the result is rows × m.columns. The i-k-j loop order walks row
     * k of m in sequence. For example, [1 2] times the column [3; 4] gives 1·3 + 2·4 = 11.
     */
    public DoubleMatrix multiply(DoubleMatrix m) {
        DoubleMatrix p = new DoubleMatrix(rows, m.columns);
        for (int i = 0; i < rows; i++) {
            for (int k = 0; k < columns; k++) {
                double a = data[i][k];
                for (int j = 0; j < m.columns; j++) {
                    p.data[i][j] += a * m.data[k][j];
                }
            }
        }
        return p;
    }

    // this + factor * m
    public DoubleMatrix addScaled(DoubleMatrix m, double factor) {
        DoubleMatrix s = new DoubleMatrix(rows, columns);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                s.data[i][j] = data[i][j] + factor * m.data[i][j];
            }
        }
        return s;
    }

    public DoubleMatrix subtractScaled(DoubleMatrix m, double factor) {
        // Builds this − factor · m.
        return addScaled(m, -factor);
    }

    // Sum of the squares of the elements.
    public double squaredNorm() {
        double sum = 0;
        for (double[] row : data) {
            for (double v : row) {
                sum += v * v;
            }
        }
        return sum;
    }

    // Solves this * x = b (square, Gaussian elimination with partial pivoting).
    public DoubleMatrix solve(DoubleMatrix b) {
        int n = rows;
        // Works on copies, so row swaps and elimination change neither this nor b.
        double[][] a = copy(this).data;
        double[][] x = copy(b).data;
        for (int c = 0; c < n; c++) {
            int p = c;
            // Partial pivoting takes the row with the largest absolute value in column c, at or
            // below the diagonal.
            for (int r = c + 1; r < n; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[p][c])) {
                    p = r;
                }
            }
            // Only an exact zero pivot is rejected; it means a singular matrix.
            if (a[p][c] == 0) {
                throw new ArithmeticException();
            }
            double[] t = a[c]; a[c] = a[p]; a[p] = t;
            // Right-hand-side rows are swapped together with the matrix rows to keep the equations
            // paired.
            t = x[c]; x[c] = x[p]; x[p] = t;
            for (int r = c + 1; r < n; r++) {
                double f = a[r][c] / a[c][c];
                // Starts at column c because the columns left of it are already eliminated in
                // these rows.
                for (int k = c; k < n; k++) {
                    a[r][k] -= f * a[c][k];
                }
                for (int k = 0; k < b.columns; k++) {
                    x[r][k] -= f * x[c][k];
                }
            }
        }
        DoubleMatrix result = new DoubleMatrix(n, b.columns);
        for (int k = 0; k < b.columns; k++) {
            // Back substitution, bottom row first, for each right-hand column. For a =
            // [[2,1],[4,3]] and b = [3,7]: the rows swap (|4| > |2|), f = 0.5 gives the row [0,
            // −0.5] with right side −0.5, so x1 = 1 and x0 = (7 − 3)/4 = 1.
            for (int r = n - 1; r >= 0; r--) {
                double s = x[r][k];
                for (int j = r + 1; j < n; j++) {
                    s -= a[r][j] * result.data[j][k];
                }
                result.data[r][k] = s / a[r][r];
            }
        }
        return result;
    }
}
