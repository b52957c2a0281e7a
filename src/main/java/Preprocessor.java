// Measures each channel's RMS amplitude into the dataset's amplitude column, which normalising uses.
public class Preprocessor {
    /**
     * Computes the root mean square, sqrt(sum of squares / n); samples 3 and 4 give sqrt(25/2),
     * about 3.54. A channel with no samples gets 0 instead of a division by zero.
     */
    public void normalize(Dataset2 data) {
        int column = data.getHeader().ensureColumn("", "", ColumnType.Float);
        for (int i = 0; i < data.size(); i++) {
            Channel2 channel = data.getChannel(i);
            SampleBuffer samples = channel.getSamples();
            float[] buffer = new float[samples.length()];
            samples.copyTo(buffer);
            double sum = 0;
            for (float v : buffer) {
                sum += v * v;
            }
            channel.getAttributes().set(column, buffer.length == 0 ? 0 : Math.sqrt(sum / buffer.length));
        }
    }
}
