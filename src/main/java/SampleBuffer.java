import java.util.Arrays;

// The samples of one trace, with the time of the first sample and the sample interval.
public class SampleBuffer {
    protected float[] data = new float[0];
    protected int length;
    protected float start;
    protected float interval = 1;

    public void setSamples(float[] values, int count) {
        data = Arrays.copyOf(values, count);
        length = count;
    }

    public void set(float[] values, int count) {
        setSamples(values, count);
    }

    public void setData(float[] values, int count) {
        setSamples(values, count);
    }

    public void setValues(float[] values, int count) {
        setSamples(values, count);
    }

    public void copyFrom(float[] values, int count) {
        setSamples(values, count);
    }

    public void fill(float[] values, int count) {
        setSamples(values, count);
    }

    public void write(float[] values, int count) {
        setSamples(values, count);
    }

    // Copies the samples into target, as many as fit.
    public void getSamples(float[] target) {
        System.arraycopy(data, 0, target, 0, Math.min(length, target.length));
    }

    public void copyTo(float[] target) {
        getSamples(target);
    }

    public void read(float[] target) {
        getSamples(target);
    }

    public int getLength() {
        return length;
    }

    public int length() {
        return length;
    }

    public int size() {
        return length;
    }

    public int k() {
        return length;
    }

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public void setStartTime(float start) {
        setStart(start);
    }

    public void setOrigin(float start) {
        setStart(start);
    }

    public float getInterval() {
        return interval;
    }

    public float getIncrement() {
        return interval;
    }

    public float getSpacing() {
        return interval;
    }

    public float getStep() {
        return interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public void setSpacing(float interval) {
        setInterval(interval);
    }

    public void setSampleInterval(float interval) {
        setInterval(interval);
    }

    public void setStep(float interval) {
        setInterval(interval);
    }

    // The sample interval in ms, as SmoothingFilter.setCutoff takes it (its kernel's bin spacing is 1000 / (cutoff * window) Hz).
    public float getCutoff() {
        return interval;
    }

    public float getRate() {
        return getCutoff();
    }

    public void addOffset(float offset) {
        for (int i = 0; i < length; i++) {
            data[i] += offset;
        }
    }

    public void add(float offset) {
        addOffset(offset);
    }

    // Moves the samples by count positions (later for count > 0), filling with zeros.
    public void shift(int count) {
        float[] shifted = new float[length];
        for (int i = 0; i < length; i++) {
            int from = i - count;
            if (from >= 0 && from < length) {
                shifted[i] = data[from];
            }
        }
        data = shifted;
    }

    // Packing offset: the middle of the sample range.
    public float g() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int i = 0; i < length; i++) {
            min = Math.min(min, data[i]);
            max = Math.max(max, data[i]);
        }
        return length < 1 ? 0 : 0.5f * (min + max);
    }

    // Packing scale: value of one step of a 16-bit packed sample.
    public float j() {
        float offset = g(), peak = 0;
        for (int i = 0; i < length; i++) {
            peak = Math.max(peak, Math.abs(data[i] - offset));
        }
        return peak > 0 ? peak / Short.MAX_VALUE : 1;
    }

    // Packs the samples into 16-bit values (offset g(), scale j()) and returns the sum of the samples.
    public float a(short[] packed) {
        float offset = g(), scale = j(), sum = 0;
        for (int i = 0; i < Math.min(length, packed.length); i++) {
            packed[i] = (short) Math.round((data[i] - offset) / scale);
        }
        for (int i = 0; i < length; i++) {
            sum += data[i];
        }
        return sum;
    }
}
