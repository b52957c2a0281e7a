// Sample statistics over the frames of an export: frames, traces, samples, smallest and largest sample, sum of squares.
public class StatsCollector {
    public Object headers;
    public int frames;
    public int traces;
    public long samples;
    public double min = Double.POSITIVE_INFINITY;
    public double max = Double.NEGATIVE_INFINITY;
    public double sumSquares;

    // The trace header columns of the frames collected.
    public void update(Object headers) {
        this.headers = headers;
    }

    public void collect(FrameData frame) {
        frames++;
        for (int i = 0; i < frame.getChannelCount(); i++) {
            SampleBuffer s = frame.getChannel(i).getSamples();
            traces++;
            samples += s.length;
            for (int k = 0; k < s.length; k++) {
                min = Math.min(min, s.data[k]);
                max = Math.max(max, s.data[k]);
                sumSquares += s.data[k] * s.data[k];
            }
        }
    }
}
