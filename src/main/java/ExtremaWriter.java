// Picks on each channel the first event of a type (a peak or trough at least threshold high) and writes its
// time into the channel's pick column; NoEvent clears the pick.
public class ExtremaWriter {
    public static void write(Dataset2 data, EventType type, float threshold) {
        int column = data.getHeader().ensureColumn("", "", ColumnType.Float);
        for (int c = 0; c < data.size(); c++) {
            Channel2 channel = data.getChannel(c);
            SampleBuffer samples = channel.getSamples();
            float[] s = new float[samples.length()];
            samples.copyTo(s);
            double time = Double.NaN;
            for (int i = 1; type != EventType.NoEvent && i < s.length - 1 && Double.isNaN(time); i++) {
                float v = type == EventType.Peak ? s[i] : -s[i];
                float before = type == EventType.Peak ? s[i - 1] : -s[i - 1];
                float after = type == EventType.Peak ? s[i + 1] : -s[i + 1];
                if (v >= threshold && v > 0 && v >= before && v > after) {
                    time = samples.getStart() + i * samples.getInterval();
                }
            }
            channel.getAttributes().set(column, time);
        }
    }
}
