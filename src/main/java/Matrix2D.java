// A trace fitted as a continuous function of time: linear interpolation between its samples, 0 outside them.
public class Matrix2D {
    protected float[] values;
    protected float start;
    protected float step = 1;

    public void fit(float[] samples, float start, float step) {
        values = samples.clone();
        this.start = start;
        this.step = step == 0 ? 1 : step;
    }

    public boolean isFitted() {
        return values != null;
    }

    public float valueAt(float t) {
        float p = (t - start) / step;
        int i = (int) Math.floor(p);
        if (values == null || i < 0 || i >= values.length - 1) {
            return 0;
        }
        float f = p - i;
        return values[i] + f * (values[i + 1] - values[i]);
    }
}
