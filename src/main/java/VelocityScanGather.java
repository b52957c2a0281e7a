// The gather a velocity scan works on: each trace's absolute offset and samples, with the time of the
// first sample and the sample interval.
public class VelocityScanGather {
    public float[] offsets = new float[0];
    public float[][] samples = new float[0][];
    public float start;
    public float interval = 1f;

    // Takes the traces of the data set (none when it is null).
    public void load(Dataset2 data, boolean copy) {
        // A null data set leaves empty arrays, with start and interval unchanged.
        int n = data == null ? 0 : data.getChannelCount();
        offsets = new float[n];
        samples = new float[n][];
        for (int i = 0; i < n; i++) {
            Channel2 channel = data.getChannel(i);
            SampleBuffer buffer = channel.getSamples();
            // The sign of the offset is dropped.
            offsets[i] = Math.abs(channel.offset);
            samples[i] = new float[buffer.length()];
            buffer.read(samples[i]);
            // Each channel overwrites these, so the last channel's start and interval are kept.
            start = buffer.getStart();
            // An interval that is not positive becomes 1.
            interval = buffer.getInterval() > 0 ? buffer.getInterval() : 1f;
        }
    }
}
