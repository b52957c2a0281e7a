// Removes spikes: a sample further than the threshold from the running mean of size samples around it is set to that mean.
public class FloatSmoother {
    protected final int size;

    public FloatSmoother(int size) {
        this.size = size;
    }

    public void smooth(float[] samples, float threshold) {
        float[] source = samples.clone();
        int half = size / 2;
        for (int i = 0; i < source.length; i++) {
            int lo = Math.max(0, i - half), hi = Math.min(source.length - 1, i + half);
            double sum = 0;
            for (int k = lo; k <= hi; k++) {
                sum += source[k];
            }
            float mean = (float) (sum / (hi - lo + 1));
            if (Math.abs(source[i] - mean) > threshold) {
                samples[i] = mean;
            }
        }
    }
}
