// Finds the first arrival on each channel: the first sample where the mean amplitude of the next windowSize
// (time units of the samples) exceeds threshold times that of the window before; writes its time into fieldName.
public class SignalDetector {
    public AttributeTable attributes;
    public String fieldName = "";
    public int windowSize = 500;
    public float threshold = 4;

    public void initialize() {
        windowSize = Math.max(1, windowSize);
    }

    public void process(Dataset2 data) {
        if (attributes != null) {
            attributes.applySchema(data.getSchema());
        }
        int column = data.getSchema().ensureColumn("", fieldName, ColumnType.Float);
        for (int c = 0; c < data.size(); c++) {
            Channel2 channel = data.getChannel(c);
            SampleBuffer samples = channel.getSamples();
            float[] s = new float[samples.length()];
            samples.copyTo(s);
            int w = Math.max(1, Math.round(windowSize / samples.getInterval()));
            double time = Double.NaN;
            for (int i = w; i + w <= s.length && Double.isNaN(time); i++) {
                double before = 0, after = 0;
                for (int k = 0; k < w; k++) {
                    before += Math.abs(s[i - 1 - k]);
                    after += Math.abs(s[i + k]);
                }
                if (after > threshold * before + 1e-12) {
                    time = samples.getStart() + i * samples.getInterval();
                }
            }
            channel.getAttributes().set(column, time);
        }
    }
}
