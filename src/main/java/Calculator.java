// Computations over the channels of a dataset: derived columns, channel selection and amplitude marks.
public class Calculator {
    // Index of the first column called name in any section, -1 when none.
    protected static int columnNamed(Dataset2 ds, String name) {
        Settings4 columns = ds.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    // Index of the first column of the n-th section, -1 when there is none.
    protected static int firstOfSection(Dataset2 ds, int n) {
        java.util.ArrayList<String> sections = ds.getColumns().getItems();
        return n < sections.size() ? ds.getColumns().indexOf(sections.get(n), ds.getColumns().lookup(sections.get(n))) : -1;
    }

    public static int indexOfPrimary(Dataset2 ds) {
        return firstOfSection(ds, 0);
    }

    public static int indexOfSecondary(Dataset2 ds) {
        return firstOfSection(ds, 1);
    }

    public static boolean recompute(Dataset2 ds) {
        ds.refresh();
        return ds.getChannelCount() > 0;
    }

    // Sets the column called name to value on every channel.
    public static void setParameter(Dataset2 ds, String name, int value) {
        int col = columnNamed(ds, name);
        for (int i = 0; col >= 0 && i < ds.getChannelCount(); i++) {
            ds.getChannel(i).values().set(col, value);
        }
    }

    // Adds column (section, name): mode 0 the midpoint of columns a and b, otherwise b minus a.
    public static void compute(Dataset2 ds, String section, String name, int a, int b, int mode) {
        int col = ds.getColumns().ensureColumn(section, name, ColumnType.Double);
        for (int i = 0; i < ds.getChannelCount(); i++) {
            SampleValues v = ds.getChannel(i).values();
            v.set(col, mode == 0 ? 0.5 * (v.getDouble(a) + v.getDouble(b)) : v.getDouble(b) - v.getDouble(a));
        }
    }

    // Clears the selection of every channel.
    public static void prepare(Dataset2 ds) {
        for (int i = 0; i < ds.getChannelCount(); i++) {
            ds.getChannel(i).selected = false;
        }
    }

    // Selects the channels whose first column is at least first and whose second column is at least second.
    public static void apply(Dataset2 ds, String firstColumn, String secondColumn, double first, double second) {
        int a = columnNamed(ds, firstColumn), b = columnNamed(ds, secondColumn);
        for (int i = 0; i < ds.getChannelCount(); i++) {
            Channel2 ch = ds.getChannel(i);
            if (ch.values().getDouble(a) >= first && ch.values().getDouble(b) >= second) {
                ch.selected = true;
            }
        }
    }

    protected static float peak(Channel2 ch) {
        float[] samples = new float[ch.getSamples().length()];
        ch.getSamples().read(samples);
        float peak = 0;
        for (float s : samples) {
            peak = Math.max(peak, Math.abs(s));
        }
        return peak;
    }

    // Marks (extraMarked) the channels whose peak amplitude exceeds threshold, when mark is set.
    public void apply(Dataset2 ds, boolean mark, double threshold) {
        for (int i = 0; i < ds.getChannelCount(); i++) {
            Channel2 ch = ds.getChannel(i);
            ch.extraMarked = mark && peak(ch) > threshold;
        }
    }

    // Flags the channels whose peak amplitude exceeds |threshold| (reverse: those that do not).
    public void compute(Dataset2 ds, boolean reverse, double threshold) {
        for (int i = 0; i < ds.getChannelCount(); i++) {
            Channel2 ch = ds.getChannel(i);
            ch.flagged = (peak(ch) > Math.abs(threshold)) != reverse;
        }
    }

    public static boolean isInside(Channel2 ch, int maskColumn, int value) {
        return ch.values().getInt(maskColumn) == value;
    }
}
