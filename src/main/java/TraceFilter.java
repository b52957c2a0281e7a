// Smooths traces: each sample becomes the mean of the samples within a window of the given width (ms) around it.
public class TraceFilter {
    protected double width = 40;
    protected Dataset2 input;

    public void setWidth(double width) {
        this.width = width;
    }

    public void setInput(Dataset2 input) {
        this.input = input;
    }

    // The filtered copy of the input (one output).
    public Dataset2 getOutput(int index) {
        Dataset2 output = new Dataset2();
        output.setKey(input.getKey());
        for (int i = 0; i < input.getChannelCount(); i++) {
            Channel2 from = input.getChannel(i), to = output.addChannel();
            to.name = from.name;
            SampleBuffer s = from.getSamples();
            int n = s.length, half = (int) (0.5 * width / Math.max(1e-6f, s.interval));
            float[] result = new float[n];
            double sum = 0;
            int lo = 0, hi = -1;
            for (int k = 0; k < n; k++) {
                while (hi < Math.min(n - 1, k + half)) sum += s.data[++hi];
                while (lo < k - half) sum -= s.data[lo++];
                result[k] = (float) (sum / (hi - lo + 1));
            }
            to.getSamples().setSamples(result, n);
            to.getSamples().setStart(s.start);
            to.getSamples().setInterval(s.interval);
        }
        return output;
    }
}
