// Estimates a grid from traces in passes: each trace adds a point at the midpoint of its source (header words 73,
// 77) and receiver (81, 85), at its columns 0 and 1 where it has none, with the mean of its samples between the minimum and maximum depth; each pass ends by fitting the grid to the points.
public class GridEstimator {
    protected final SceneLayer layer;
    protected final Config4 grid;
    protected final int maxPoints;
    protected final float power;
    protected final float minValue;
    protected final float maxValue;
    protected final double minDepth;
    protected final double maxDepth;
    protected final int passCount;
    protected int pass;
    protected int points;

    public GridEstimator(SceneLayer layer, int maxPoints, Config4 grid, float minWeight, float power, int radius,
            float minValue, float maxValue, double maxDepth, double depthLimit, int sampleCount, int passCount,
            float minDepth) {
        this.layer = layer;
        this.grid = grid;
        this.maxPoints = maxPoints;
        this.power = power;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.minDepth = minDepth;
        this.maxDepth = Math.min(maxDepth, depthLimit);
        this.passCount = Math.max(1, passCount);
    }

    public void addData(Dataset2 data) {
        Settings4 c = data.columns();
        int sx = c.indexOf("", "73"), sy = c.indexOf("", "77"), rx = c.indexOf("", "81"), ry = c.indexOf("", "85");
        boolean positioned = sx >= 0 && sy >= 0 && rx >= 0 && ry >= 0;
        for (int i = 0; i < data.count() && points < maxPoints; i++) {
            Channel2 channel = data.getChannel(i);
            SampleBuffer samples = channel.getSamples();
            float[] s = new float[samples.getLength()];
            samples.getSamples(s);
            double sum = 0;
            int n = 0;
            for (int k = 0; k < s.length; k++) {
                double t = samples.getStart() + k * samples.getInterval();
                if (t >= minDepth && t <= maxDepth) {
                    sum += s[k];
                    n++;
                }
            }
            float value = n > 0 ? (float) (sum / n) : 0f;
            if (n > 0 && value >= minValue && value <= maxValue) {
                SampleValues v = channel.getValues();
                grid.addPoint(positioned ? (v.getDouble(sx) + v.getDouble(rx)) / 2 : v.getDouble(0),
                        positioned ? (v.getDouble(sy) + v.getDouble(ry)) / 2 : v.getDouble(1), value, 1f);
                points++;
            }
        }
    }

    public void finishPass() {
        grid.solve(Math.round(power));
        grid.clear();
        points = 0;
        pass++;
    }

    public boolean hasNextPass() {
        return pass < passCount;
    }

    public int getPassCount() {
        return passCount;
    }
}
