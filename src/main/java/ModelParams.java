// Velocity scan of a gather (semblance of the normal-moveout corrected traces) for each position of a
// profile: trial velocities in [minVelocity, maxVelocity], traces with offsets in [minOffset, maxOffset],
// zero-offset times in [lower, upper] ms (or the whole trace with autoRange), a window of `rate` samples
// and a stretch mute of `fraction` percent. The best velocity and its semblance go to the profile's table.
public class ModelParams {
    public boolean autoRange = true;
    protected final VelocityScanGather state;
    protected double lower, upper = 1000.0, minVelocity = 1000.0, maxVelocity = 7000.0;
    protected double minOffset = 100.0, maxOffset = 2000.0, rate = 8.0, fraction = 25.0;
    protected int steps = 50, times = 80, minFold = 8;
    protected double[] velocities = new double[0], weights = new double[0];
    protected float[][] semblance = new float[0][0];

    public ModelParams(VelocityScanGather state) {
        this.state = state;
    }

    public void setLimits(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public void setPeriodRange(double min, double max) {
        minVelocity = min;
        maxVelocity = max;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setSizeRange(double min, double max) {
        minOffset = min;
        maxOffset = max;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setFraction(double fraction) {
        this.fraction = fraction;
    }

    public int getSize() {
        return steps;
    }

    public double[] getAngles() {
        return velocities;
    }

    public double[] getWeights() {
        return weights;
    }

    // Prepares the scan for count positions and gives the table a row per position and two columns
    // (velocity, semblance).
    public void init(int count, ColumnTable2 model) {
        velocities = new double[steps];
        weights = new double[steps];
        for (int k = 0; k < steps; k++) {
            // Evenly spaced trial velocities: 1000 to 7000 in 50 steps is about 122.4 apart.
            // max(1, ...) keeps a single step from dividing by zero.
            velocities[k] = minVelocity + (maxVelocity - minVelocity) * k / Math.max(1, steps - 1);
        }
        while (model.getColumnCount() < 2) {
            model.addColumn("", ColumnType.Double);
        }
        while (model.getRowCount() < count) {
            model.addRow();
        }
    }

    // Semblance of the loaded gather for `timeCount` zero-offset times and every trial velocity;
    // a time needs at least `fold` traces.
    public void configure(int timeCount, int minimumFold) {
        times = timeCount;
        minFold = minimumFold;
        semblance = new float[steps][times];
        int length = state.samples.length == 0 ? 0 : state.samples[0].length;
        double t0 = autoRange ? state.start : lower, t1 = autoRange ? state.start + state.interval * length : upper;
        // A rate of 8 gives half = 4, a window of 9 samples.
        int half = Math.max(1, (int) rate) / 2;
        for (int k = 0; k < steps; k++) {
            // Dividing by 1000 makes x / v come out in ms when offsets are metres and velocities
            // are m/s.
            double v = velocities[k] / 1000.0;
            for (int j = 0; j < times; j++) {
                // Times are spread over [t0, t1); t1 itself is never scanned.
                double t = t0 + (t1 - t0) * j / times;
                double[] sum = new double[2 * half + 1], energy = new double[2 * half + 1];
                int fold = 0;
                for (int i = 0; i < state.samples.length; i++) {
                    double x = state.offsets[i];
                    if (x < minOffset || x > maxOffset) {
                        continue;
                    }
                    // Hyperbolic moveout: t = 1000, x = 2000 and v = 2 give tx = sqrt(1e6 + 1e6),
                    // about 1414 ms.
                    double tx = Math.sqrt(t * t + (x / v) * (x / v));
                    // Stretch mute: 1414 / 1000 - 1 = 41% exceeds 25%, so that trace is left out.
                    // At t = 0 nothing is muted.
                    if (t > 0 && (tx / t - 1.0) * 100.0 > fraction) {
                        continue;
                    }
                    fold++;
                    for (int w = -half; w <= half; w++) {
                        int s = (int) Math.round((tx - state.start) / state.interval) + w;
                        // Samples outside the trace count as zero but still add to the fold.
                        float a = s >= 0 && s < state.samples[i].length ? state.samples[i][s] : 0f;
                        sum[w + half] += a;
                        energy[w + half] += a * a;
                    }
                }
                double num = 0, den = 0;
                for (int w = 0; w < sum.length; w++) {
                    num += sum[w] * sum[w];
                    den += energy[w];
                }
                // Semblance is the sum over the window of (sum a)^2 / (fold * sum a^2). It is 1
                // when all traces agree, and 0 below minFold or with no energy.
                semblance[k][j] = fold >= minFold && den > 0 ? (float) (num / (fold * den)) : 0f;
            }
        }
    }

    // Writes the velocity of the highest semblance and that semblance into the position's row.
    public void store(int position, ColumnTable2 model) {
        int best = 0;
        float peak = 0f;
        for (int k = 0; k < steps; k++) {
            for (int j = 0; j < times; j++) {
                // Strict > keeps the earliest velocity on ties.
                if (semblance[k][j] > peak) {
                    peak = semblance[k][j];
                    best = k;
                }
            }
        }
        // weights add up, per velocity, the peaks of all positions it won.
        weights[best] += peak;
        // No semblance above zero gives NaN instead of a velocity.
        model.setValue(position, 0, peak > 0 ? velocities[best] : Double.NaN);
        model.setValue(position, 1, peak);
    }

    // The velocity spectrum (highest semblance over time per trial velocity) for a layer of that dip:
    // the moveout velocity of a dipping layer is v / cos(dip).
    public void computeAngle(double dip, float[] out) {
        for (int k = 0; k < steps && k < out.length; k++) {
            double v = velocities[k] / Math.max(1e-6, Math.cos(dip));
            // Maps v / cos(dip) back onto the trial grid. A velocity off the grid gives 0. At dip
            // 0, k maps to itself.
            int index = (int) Math.round((v - minVelocity) / Math.max(1e-9, maxVelocity - minVelocity) * (steps - 1));
            out[k] = 0f;
            for (int j = 0; index >= 0 && index < steps && j < times; j++) {
                out[k] = Math.max(out[k], semblance[index][j]);
            }
        }
    }
}
