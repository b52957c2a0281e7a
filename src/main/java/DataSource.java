/*
 * Keeps traces in two parallel lists, paths and traces, which addTrace keeps in step so that one
 * index finds both a path and its dataset. load copies one stored trace into a dataset the caller
 * supplies. It maps each source column to a target column by section, name and type, then copies
 * each channel's values and samples into a new channel.
 */
import java.util.ArrayList;

// A named profile of traces: one dataset per trace path, its sample positions, a result table and computed arrays.
public class DataSource {
    public float[][] values;
    public double[] angles;
    public double[] weight;
    protected final String name;
    protected final ArrayList<String> paths = new ArrayList<>();
    protected final ArrayList<Dataset2> traces = new ArrayList<>();
    protected final SampleList samples = new SampleList();
    protected final ColumnTable2 model = new ColumnTable2();

    public DataSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addTrace(String path, Dataset2 trace) {
        // The path becomes the trace's key, which load copies on into the target dataset.
        trace.setKey(path);
        paths.add(path);
        traces.add(trace);
    }

    public ArrayList<String> getTracePaths() {
        // Returns a copy, so changes made by the caller do not alter the order that getTrace(path)
        // relies on.
        return new ArrayList<>(paths);
    }

    public Dataset2 getTrace(String path) {
        // With duplicate paths, indexOf finds the first, so a later trace added under the same
        // path cannot be reached by path.
        int i = paths.indexOf(path);
        return i < 0 ? null : traces.get(i);
    }

    // The first trace, null when there is none.
    public Dataset2 getTrace() {
        return traces.isEmpty() ? null : traces.get(0);
    }

    public int getCount() {
        return traces.size();
    }

    // Copies trace index into data: its key, columns, and each channel's values and samples.
    public void load(int index, Dataset2 data) {
        Dataset2 trace = traces.get(index);
        // Only channels are cleared; columns already in data stay, and ensureColumn below runs
        // against them.
        data.clear(false);
        data.setKey(trace.getKey());
        Settings4 from = trace.getColumns();
        // to[c] is the index in data of source column c, so a value read at source position c is
        // written at to[c].
        int[] to = new int[from.size()];
        for (int c = 0; c < to.length; c++) {
            SettingsEntry e = from.get(c);
            to[c] = data.getColumns().ensureColumn(e.section, e.name, e.type);
        }
        for (int i = 0; i < trace.getChannelCount(); i++) {
            Channel2 source = trace.getChannel(i), target = data.addChannel();
            target.name = source.name;
            for (int c = 0; c < to.length; c++) {
                target.values().set(to[c], source.values().getDouble(c));
            }
            SampleBuffer s = source.getSamples();
            // The samples are read into a fresh array, so the target gets its own buffer instead
            // of the source's, with the same start and interval.
            float[] buffer = new float[s.length()];
            s.read(buffer);
            target.getSamples().setSamples(buffer, buffer.length);
            target.getSamples().setStart(s.getStart());
            target.getSamples().setInterval(s.getInterval());
        }
    }

    public SampleList getSamples() {
        return samples;
    }

    public ColumnTable2 getModel() {
        return model;
    }

    public DataSource getState() {
        return this;
    }

    public boolean isReady() {
        return !traces.isEmpty();
    }
}
