// Surface through scattered samples by Gaussian-kernel weighting; the kernel width follows the samples' mean
// spacing, kept between a lower and an upper limit. Without smoothing the nearest sample's value is taken.
public class GaussianModel extends InterpolatedSurface {
    public boolean smooth = true;
    public boolean enabled;
    protected double sigma = 1.0;

    public void setPoints(double[] x, double[] y, double[] v) {
        setSamples(x, y, v);
    }

    public void build(double maxSigma, double minSigma, boolean smooth) {
        this.smooth = smooth;
        double spacing = 0;
        int n = xs == null ? 0 : xs.length;
        for (int i = 0; i < n; i++) {
            double nearest = Double.MAX_VALUE;
            for (int j = 0; j < n; j++) {
                if (j != i) {
                    nearest = Math.min(nearest, Math.hypot(xs[i] - xs[j], ys[i] - ys[j]));
                }
            }
            spacing += n > 1 ? nearest / n : 0;
        }
        sigma = Math.max(minSigma, Math.min(maxSigma, spacing));
        dirty = true;
    }

    // kernel width between the grid step and the padding, then the grid
    public void rebuildGrid(double padding, double step, boolean smooth) {
        build(padding, step, smooth);
        rebuildGrid(padding, step);
    }

    @Override
    public double interpolate(double x, double y) {
        double best = Double.MAX_VALUE, nearest = 0;
        double[] d2 = new double[xs.length];
        for (int i = 0; i < xs.length; i++) {
            d2[i] = (x - xs[i]) * (x - xs[i]) + (y - ys[i]) * (y - ys[i]);
            if (d2[i] < best) {
                best = d2[i];
                nearest = values[i];
            }
        }
        if (!smooth) {
            return nearest;
        }
        double sum = 0, weights = 0;
        for (int i = 0; i < xs.length; i++) {
            double w = Math.exp(-0.5 * (d2[i] - best) / (sigma * sigma));
            sum += w * values[i];
            weights += w;
        }
        return sum / weights;
    }

    public float evaluate(double x, double y) {
        return xs == null || xs.length < 1 ? 0f : (float) interpolate(x, y);
    }

    @Override
    public void paint(PaintContext context, int plot) {
        if (enabled) {
            super.paint(context, plot);
        }
    }
}
