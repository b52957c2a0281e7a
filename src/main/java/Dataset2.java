/*
 * Channels sit in a list in insertion order, and each channel's values are read by index into the
 * shared columns settings, so column positions must match those used when the values were written.
 * Many methods are alternative names that forward to getColumns, addChannel, getChannel,
 * getChannelCount, clear or arrange. As a chart layer, applyRange widens both axes to every sample
 * point, and paint draws straight segments between successive samples. Sample k is placed at x =
 * start + k * interval. Drawing follows autoUpdate through isActive.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

// A set of rows (channels, e.g. traces) over a column schema; each row has its column values and its samples.
// As a chart layer it draws each channel's samples against time.
public class Dataset2 implements Renderable {
    public boolean aligned;
    public double angle;
    public double distance;
    public double targetX;
    public double targetY;
    // column indexes per group number (-1: none)
    public int[] lowerReferenceColumns = groupColumns();
    public int[] upperReferenceColumns = groupColumns();
    public int[] correctionColumns = groupColumns();
    public int[] excessColumns = groupColumns();
    public int[] primaryTermColumns = groupColumns();
    public int[] firstPhaseColumns = groupColumns();
    public int[] firstAmplitudeColumns = groupColumns();
    public int[] secondPhaseColumns = groupColumns();
    public int[] secondAmplitudeColumns = groupColumns();
    protected String key = "";
    protected final Settings4 columns = new Settings4();
    protected final ArrayList<Channel2> channels = new ArrayList<>();
    protected boolean active = true;
    protected boolean autoUpdate = true;
    protected boolean busy;
    protected boolean loaded;
    protected SeriesStyle seriesStyle;

    /**
     * Each call builds a new array of 64 entries, all -1, so every dataset and every field has its
     * own array; setting one entry affects no other.
     */
    private static int[] groupColumns() {
        int[] columns = new int[64];
        Arrays.fill(columns, -1);
        return columns;
    }

    public Settings4 getColumns() {
        return columns;
    }

    public Settings4 columns() {
        return columns;
    }

    public Settings4 getHeaders() {
        return columns;
    }

    public Settings4 getHeader() {
        return columns;
    }

    public Settings4 getSchema() {
        return columns;
    }

    public Settings4 getColumnTable() {
        return columns;
    }

    public Settings4 getSettings() {
        return columns;
    }

    public Settings4 getProperties() {
        return columns;
    }

    public Settings4 query() {
        return columns;
    }

    public Settings4 p() {
        return columns;
    }

    public Channel2 addChannel() {
        Channel2 channel = new Channel2();
        channels.add(channel);
        return channel;
    }

    public Channel2 newRow() {
        return addChannel();
    }

    public Channel2 addRecord() {
        return addChannel();
    }

    public Channel2 getChannel(int index) {
        return channels.get(index);
    }

    public Channel2 channel(int index) {
        return getChannel(index);
    }

    public Channel2 d(int index) {
        return getChannel(index);
    }

    public Channel2 row(int index) {
        return getChannel(index);
    }

    public Channel2 getRow(int index) {
        return getChannel(index);
    }

    public Channel2 getSample(int index) {
        return getChannel(index);
    }

    public int getChannelCount() {
        return channels.size();
    }

    public int channelCount() {
        return getChannelCount();
    }

    public int count() {
        return getChannelCount();
    }

    public int getCount() {
        return getChannelCount();
    }

    public int n() {
        return getChannelCount();
    }

    public int size() {
        return getChannelCount();
    }

    public int getRowCount() {
        return getChannelCount();
    }

    public int getSampleCount() {
        return getChannelCount();
    }

    public int getRecordCount() {
        return getChannelCount();
    }

    // Removes all channels; the columns stay.
    public void clear(boolean notify) {
        // Also resets loaded, as setLoaded(false) does.
        channels.clear();
        loaded = false;
    }

    public void reset(boolean notify) {
        clear(notify);
    }

    public void b(boolean notify) {
        clear(notify);
    }

    public void setLoaded(boolean loaded) {
        // setLoaded(false) discards the channels; setLoaded(true) keeps them and only sets the
        // flag.
        if (!loaded) {
            clear(false);
        }
        this.loaded = loaded;
    }

    public void refresh() {
        loaded = true;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    // Sorts the channels by a first and a second key column; mode 0 ascending, otherwise descending.
    public void arrange(int mode, String section1, String name1, String section2, String name2) {
        int first = columns.indexOf(section1, name1), second = columns.indexOf(section2, name2);
        // Ties on the first column are settled by the second. With mode 0, channels (2,5), (1,9),
        // (2,3) become (1,9), (2,3), (2,5); with any other mode they become (2,5), (2,3), (1,9).
        Comparator<Channel2> order = Comparator.comparingDouble((Channel2 c) -> c.values.getDouble(first))
                .thenComparingDouble(c -> c.values.getDouble(second));
        channels.sort(mode == 0 ? order : order.reversed());
    }

    public void addEntry(int mode, String section1, String name1, String section2, String name2) {
        arrange(mode, section1, name1, section2, name2);
    }

    public SeriesStyle getSeriesStyle() {
        // Created on first use and reused after that.
        if (seriesStyle == null) {
            seriesStyle = new SeriesStyle(null);
        }
        return seriesStyle;
    }

    @Override
    public boolean isActive(int id) {
        // The id is ignored; the layer is active exactly while autoUpdate is set.
        return autoUpdate;
    }

    @Override
    public void paint(PaintContext context, int id) {
        context.graphics.setColor(java.awt.Color.BLACK);
        for (Channel2 channel : channels) {
            SampleBuffer s = channel.samples;
            // Starts at k = 1 so each segment joins a sample to the one before it, and a channel
            // with fewer than two samples draws nothing. With start 0 and interval 0.5, sample 2
            // is drawn at x = 1.0.
            for (int k = 1; k < s.length; k++) {
                context.drawLine(s.start + (k - 1) * s.interval, s.data[k - 1], s.start + k * s.interval, s.data[k]);
            }
        }
    }

    @Override
    public void applyRange(Axis xAxis, Axis yAxis, int id) {
        for (Channel2 channel : channels) {
            SampleBuffer s = channel.samples;
            // A lone sample is still included, so the range also covers channels that paint draws
            // nothing for.
            for (int k = 0; k < s.length; k++) {
                xAxis.include(s.start + k * s.interval);
                yAxis.include(s.data[k]);
            }
        }
    }
}
