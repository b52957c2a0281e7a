// One row of a dataset (e.g. a trace): its column values, its samples and its flags.
public class Channel2 {
    public String name = "";
    public boolean removed;
    public boolean hidden;
    public boolean flagged;
    public boolean selected;
    /**
     * Starts true, unlike the other flags, so a new row counts as included.
     */
    public boolean included = true;
    public boolean hasGroup;
    public boolean thresholdMarked;
    public boolean extraMarked;
    public float offset;
    public float primaryTerm;
    public float ratio;
    public float combinedTerm;
    /**
     * Starts at 1, the positive polarity.
     */
    public int direction = 1;
    /**
     * One final instance per row, so every SampleValues accessor below hands out this same object
     * and changes through one are seen through all.
     */
    protected final SampleValues values = new SampleValues();
    /**
     * Likewise the single sample store that the SampleBuffer accessors and hasSamples read.
     */
    protected final SampleBuffer samples = new SampleBuffer();

    public SampleValues getValues() {
        return values;
    }

    public SampleValues values() {
        return values;
    }

    public SampleValues i() {
        return values;
    }

    public SampleValues getAttributes() {
        return values;
    }

    public SampleValues getRecord() {
        return values;
    }

    public SampleValues getHeader() {
        return values;
    }

    public SampleValues getTable() {
        return values;
    }

    public SampleValues getData() {
        return values;
    }

    public SampleValues getInputs() {
        return values;
    }

    public SampleValues info() {
        return values;
    }

    public SampleValues getIndex() {
        return values;
    }

    public SampleBuffer getSamples() {
        return samples;
    }

    public SampleBuffer getBuffer() {
        return samples;
    }

    public SampleBuffer buffer() {
        return samples;
    }

    public SampleBuffer getTrace() {
        return samples;
    }

    public SampleBuffer trace() {
        return samples;
    }

    public SampleBuffer getCurve() {
        return samples;
    }

    public SampleBuffer getSignal() {
        return samples;
    }

    /**
     * False for an empty buffer of length zero.
     */
    public boolean hasSamples() {
        return samples.length() > 0;
    }

    public boolean hasBuffer() {
        return hasSamples();
    }

    /**
     * Only removed and hidden matter; a flagged, unselected or excluded row still counts as
     * active, and isEnabled gives the same answer.
     */
    public boolean isActive() {
        return !removed && !hidden;
    }

    public boolean isEnabled() {
        return isActive();
    }

    /**
     * Returns the row itself, not a separate object.
     */
    public Channel2 getHelper() {
        return this;
    }

    // Polarity of the trace: 1 or -1.
    public void setDirection(int direction) {
        this.direction = direction;
    }
}
