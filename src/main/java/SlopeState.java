// Delay times through a surface layer: a refractors with velocities e[1..a] under a layer of velocity e[0];
// g[0] + g[1] is the layer's thickness below the point. a(k) is the delay (ms) of refractor k.
public class SlopeState {
    public int a;
    public double[] e = new double[8];
    public double[] g = new double[2];
    protected final OwnerPanel panel = new OwnerPanel(this);

    public double a(int k) {
        double v0 = e[0], vk = e[Math.max(1, Math.min(k, a))];
        if (v0 <= 0 || vk <= v0) {
            return 0.0;
        }
        return 1000.0 * (g[0] + g[1]) * Math.sqrt(1.0 / (v0 * v0) - 1.0 / (vk * vk));
    }
}
