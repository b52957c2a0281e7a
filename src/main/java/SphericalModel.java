// Ordinary kriging through scattered samples with a spherical variogram (nugget, partial sill, range).
public class SphericalModel extends InterpolatedSurface {
    /**
     * Until setParameters runs, nugget is 0, sill is 10 and range is 100.
     */
    protected double nugget, sill = 10.0, range = 100.0;
    /**
     * Cached inverse of the kriging matrix; null means it is stale, and interpolate rebuilds it on
     * its next call.
     */
    protected double[][] inverse;

    public void setParameters(double nugget, double sill, double range) {
        this.nugget = nugget;
        this.sill = sill;
        this.range = range;
        inverse = null;
    }

    /**
     * Distance 0 gives 0, so sample pairs on the diagonal carry no nugget. Beyond range, r is
     * clamped to 1 and the value stays at nugget plus sill. For example, h=50 with range 100 gives
     * r=0.5 and 0.75-0.0625=0.6875, so the result is nugget plus 0.6875·sill.
     */
    protected double variogram(double h) {
        if (h <= 0) {
            return 0.0;
        }
        double r = Math.min(h / range, 1.0);
        return nugget + sill * (1.5 * r - 0.5 * r * r * r);
    }

    // inverse of the kriging matrix (variograms between samples, bordered by the unbiasedness row)
    protected void solve() {
        // One extra row and column hold the Lagrange term that makes the weights sum to one.
        int n = xs.length, m = n + 1;
        double[][] a = new double[m][2 * m];
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < m; j++) {
                a[i][j] = i == n && j == n ? 0 : i == n || j == n ? 1 : variogram(Math.hypot(xs[i] - xs[j], ys[i] - ys[j]));
            }
            // The right half starts as the identity; Gauss-Jordan turns it into the inverse.
            a[i][m + i] = 1;
        }
        for (int c = 0; c < m; c++) {
            // Partial pivoting picks the row with the largest entry in column c.
            int p = c;
            for (int r = c + 1; r < m; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[p][c])) {
                    p = r;
                }
            }
            double[] t = a[c];
            a[c] = a[p];
            a[p] = t;
            // A pivot smaller than 1e-12 in magnitude is divided out as 1e-12.
            double d = Math.abs(a[c][c]) < 1e-12 ? 1e-12 : a[c][c];
            for (int j = 0; j < 2 * m; j++) {
                a[c][j] /= d;
            }
            // Clears column c from every other row, so the left half ends as the identity.
            for (int r = 0; r < m; r++) {
                if (r != c && a[r][c] != 0) {
                    double f = a[r][c];
                    for (int j = 0; j < 2 * m; j++) {
                        a[r][j] -= f * a[c][j];
                    }
                }
            }
        }
        inverse = new double[m][m];
        for (int i = 0; i < m; i++) {
            System.arraycopy(a[i], m, inverse[i], 0, m);
        }
    }

    @Override
    public double interpolate(double x, double y) {
        if (inverse == null) {
            solve();
        }
        int n = xs.length;
        // b holds the variograms from the target point to each sample, plus 1 for the unbiasedness
        // row.
        double[] b = new double[n + 1];
        for (int i = 0; i < n; i++) {
            b[i] = variogram(Math.hypot(x - xs[i], y - ys[i]));
        }
        b[n] = 1;
        double z = 0;
        for (int i = 0; i < n; i++) {
            double w = 0;
            // Weight i is row i of the inverse times b; row n, the multiplier, is never used.
            for (int j = 0; j <= n; j++) {
                w += inverse[i][j] * b[j];
            }
            z += w * values[i];
        }
        return z;
    }

    @Override
    public void setSamples(double[] x, double[] y, double[] v) {
        super.setSamples(x, y, v);
        // New samples make the cached inverse stale.
        inverse = null;
    }
}
