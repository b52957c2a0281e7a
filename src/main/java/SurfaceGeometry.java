// The layered model's surface: a plane dipping at dip (radians) along x, drawn as rows rowSpace apart, with the
// model's layers (a Config) and its name. fit gives the sample offset (static shift) of a source-receiver path.
public class SurfaceGeometry implements Renderable {
    protected final double dip;
    protected final double rowSpace;
    protected Config config;
    protected String name = "";

    public SurfaceGeometry(double dip, double rowSpace) {
        this.dip = dip;
        this.rowSpace = rowSpace;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setName(String name) {
        this.name = name;
    }

    // number of layers
    public int size() {
        return config == null ? 0 : config.getCount();
    }

    public PointSet pointSet() {
        return new PointSet();
    }

    public double depthAt(double x) {
        return x * Math.tan(dip);
    }

    // Puts into points the path from (x0, y0) to (x1, y1) every step, as (distance, surface depth); its offset
    // is the mean depth under the path in rows.
    public void fit(PointSet points, double x0, double y0, double x1, double y1, double step) {
        double length = Math.hypot(x1 - x0, y1 - y0);
        int n = 1 + (int) (length / Math.max(step, 1e-6));
        double sum = 0;
        for (int i = 0; i <= n; i++) {
            double f = (double) i / n;
            double depth = depthAt(x0 + f * (x1 - x0));
            points.points.add(new java.awt.geom.Point2D.Double(f * length, depth));
            sum += depth;
        }
        points.offset = (int) Math.round(sum / (n + 1) / rowSpace);
    }

    @Override
    public boolean isActive(int id) {
        return false;
    }

    // ten rows of the dipping plane
    @Override
    public void paint(PaintContext context, int id) {
        double width = 10 * rowSpace;
        for (int k = 0; k <= 10; k++) {
            double y = k * rowSpace;
            context.drawLine(0, y, width, y + depthAt(width));
        }
    }

    @Override
    public void applyRange(Axis xAxis, Axis yAxis, int id) {
        xAxis.include(0);
        xAxis.include(10 * rowSpace);
        yAxis.include(0);
        yAxis.include(10 * rowSpace + depthAt(10 * rowSpace));
    }
}
