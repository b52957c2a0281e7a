import java.util.Arrays;

// Balances the amplitude of traces band by band: each band is a time window (from its position, window samples
// long) whose samples are scaled to the band's RMS level.
public class Mixer {
    protected double[] levels = new double[0];
    protected double[] positions = new double[0];
    protected Integer[] order = new Integer[0];

    public void setBandCount(int count) {
        levels = new double[count];
        positions = new double[count];
    }

    public void setBand(int index, double level, double position) {
        levels[index] = level;
        positions[index] = position;
    }

    // orders the bands by position, so that later windows are scaled last
    public void prepare() {
        order = new Integer[levels.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> Double.compare(positions[a], positions[b]));
    }

    // Scales the channels first..first+count-1 (at most maxSamples samples each; interval = sample interval).
    public void process(Dataset2 data, int count, int maxSamples, int first, float interval, int window) {
        for (int c = first; c < Math.min(data.size(), first + count); c++) {
            SampleBuffer samples = data.getChannel(c).getSamples();
            float[] s = new float[Math.min(samples.length(), maxSamples)];
            samples.copyTo(s);
            for (int b : order) {
                int from = Math.max(0, Math.round((float) ((positions[b] - samples.getStart()) / interval)));
                int to = Math.min(s.length, from + Math.max(1, window));
                double sum = 0;
                for (int i = from; i < to; i++) {
                    sum += s[i] * s[i];
                }
                double rms = to > from ? Math.sqrt(sum / (to - from)) : 0;
                for (int i = from; rms > 0 && i < to; i++) {
                    s[i] *= (float) (levels[b] / rms);
                }
            }
            samples.setSamples(s, s.length);
        }
    }
}
