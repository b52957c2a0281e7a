// Status a background worker reports to its progress panel: labelled slots, status and detail texts, progress.
public class Channel {
    /**
     * Four slots, and each one stays disabled until setText. Any index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    protected final ChannelParam[] slots = new ChannelParam[4];
    protected String statusText = "";
    protected String detailText = "";
    /**
     * -1 means there is no progress yet, until setProgress is called.
     */
    protected double progress = -1;
    protected boolean refresh;

    public Channel() {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new ChannelParam(this);
            slots[i].enabled = false;
        }
    }

    public boolean isSet(int slot) {
        return slots[slot].enabled;
    }

    public String getText(int slot) {
        return slots[slot].label;
    }

    public void setText(int slot, String text) {
        slots[slot].label = text;
        // Setting a text always enables the slot, even when the text is null or empty, and nothing
        // here disables it again.
        slots[slot].enabled = true;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String text) {
        statusText = text;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String text) {
        detailText = text;
    }

    // Progress in percent; negative while there is none.
    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    /**
     * Zero counts as progress; only negative values mean there is none.
     */
    public boolean hasProgress() {
        return progress >= 0;
    }

    /**
     * Returns whatever setNeedsRefresh last stored, false at first; nothing here clears it.
     */
    public boolean needsRefresh() {
        return refresh;
    }

    public void setNeedsRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
