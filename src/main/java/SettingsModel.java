import java.util.HashMap;
import java.util.Map;

// A set of named processing settings, and the trace measures the processing panels compute with them.
public class SettingsModel {
    public final Map<String, Object> values = new HashMap<>();

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v.toString());
    }

    public double getDouble(String key, double defaultValue) {
        Object v = values.get(key);
        return v == null ? defaultValue : Double.parseDouble(v.toString());
    }

    public String getString(String key, String defaultValue) {
        Object v = values.get(key);
        return v == null ? defaultValue : v.toString();
    }

    // Amplitude at index relative to the largest amplitude of the samples (0..1).
    public float compute(float[] samples, int index) {
        float max = 0;
        for (float s : samples) {
            max = Math.max(max, Math.abs(s));
        }
        if (max == 0 || index < 0 || index >= samples.length) {
            return 0;
        }
        return Math.abs(samples[index]) / max;
    }

    // Centroid of the first binCount values as a fraction of binCount.
    public float estimate(float[] spectrum, int binCount) {
        double sum = 0, moment = 0;
        for (int i = 0; i < Math.min(binCount, spectrum.length); i++) {
            sum += Math.abs(spectrum[i]);
            moment += i * Math.abs(spectrum[i]);
        }
        return sum == 0 || binCount < 1 ? 0 : (float) (moment / sum / binCount);
    }

    // Running mean over a window of count samples, scaled; with removeTrend the mean is taken off instead.
    // With clamp the result stays within the largest input amplitude.
    public void smooth(float[] samples, float scale, int count, boolean removeTrend, boolean clamp) {
        int half = Math.max(0, count / 2);
        float[] mean = new float[samples.length];
        float max = 0;
        for (int i = 0; i < samples.length; i++) {
            double sum = 0;
            int lo = Math.max(0, i - half), hi = Math.min(samples.length - 1, i + half);
            for (int k = lo; k <= hi; k++) {
                sum += samples[k];
            }
            mean[i] = (float) (sum / (hi - lo + 1));
            max = Math.max(max, Math.abs(samples[i]));
        }
        for (int i = 0; i < samples.length; i++) {
            float v = scale * (removeTrend ? samples[i] - mean[i] : mean[i]);
            samples[i] = clamp ? Math.max(-max, Math.min(max, v)) : v;
        }
    }
}
