import java.awt.geom.Point2D;

// Samples the project's forward model at a plan position and depth: velocity, or the vertical travel time
// (ms) to that depth; ramp and offset are the terms PolylineTool adds to its picked values.
public class Sampler {
    public boolean rampEnabled, offsetEnabled;
    public double rampPeriod = 1000.0;
    public Point2D.Double offsetPoint = new Point2D.Double();

    protected ForwardModel model() {
        return AppContext3.getInstance().getForwardModel();
    }

    public float velocityAt(double x, double y, float depth) {
        ForwardModel m = model();
        return m == null ? 0f : sample(m.volume(), m, x, y, depth);
    }

    // travel time to the depth; interpolated between the depth nodes, or at the nearest node
    public float valueAt(double x, double y, float depth, boolean interpolate) {
        ForwardModel m = model();
        if (m == null) {
            return 0f;
        }
        m.volume();
        return interpolate ? sample(m.times, m, x, y, depth)
                : sample(m.times, m, x, y, (float) (Math.round(depth / m.zStep) * m.zStep));
    }

    public float offsetAt(double x, double y, float depth, boolean interpolate) {
        return valueAt(x, y, depth, interpolate);
    }

    protected static float sample(float[][][] cube, ForwardModel m, double x, double y, float depth) {
        int i = (int) Math.round((x - m.originX) / m.cellSize), j = (int) Math.round((y - m.originY) / m.cellSize);
        i = Math.max(0, Math.min(m.nx - 1, i));
        j = Math.max(0, Math.min(m.ny - 1, j));
        double k = Math.max(0.0, Math.min(m.nz - 1, depth / m.zStep));
        int k0 = Math.min((int) k, m.nz - 2 < 0 ? 0 : m.nz - 2), k1 = Math.min(k0 + 1, m.nz - 1);
        double f = k - k0;
        return (float) ((1 - f) * cube[i][j][k0] + f * cube[i][j][k1]);
    }
}
