import java.util.BitSet;

// The traces of one frame (shot) of the trace table, as a dataset, with the traces picked out in it.
public class FrameData extends Dataset2 {
    protected final BitSet selection = new BitSet();

    public BitSet getSelection() {
        return selection;
    }

    // Readies a loaded frame for processing: no trace selected.
    public void prepare() {
        Calculator.prepare(this);
        // Clearing comes after Calculator.prepare, so the frame starts with no trace selected
        // before it refreshes.
        selection.clear();
        refresh();
    }

    // Makes target a copy of this frame: key, columns, each trace's values, samples and flags, the selection.
    public void copyTo(FrameData target) {
        copy(this, target);
        // Clearing first makes the target's selection equal this one instead of a union with its
        // old bits.
        target.selection.clear();
        target.selection.or(selection);
    }

    // The traces of a SEG-Y file (samples only) as one frame.
    public static FrameData load(String path) {
        FrameData frame = new FrameData();
        try {
            SegyFile file = new SegyFile();
            file.open(path);
            int[] traces = new int[file.getTraceCount()];
            // Every trace of the file, in file order.
            for (int i = 0; i < traces.length; i++) traces[i] = i;
            file.read(frame, traces, traces.length, false, true);
            frame.setKey(path);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return frame;
    }

    protected static void copy(Dataset2 from, FrameData to) {
        // The target is emptied first, so it holds only the source's channels.
        to.clear(false);
        to.setKey(from.getKey());
        Settings4 columns = from.getColumns();
        int[] index = new int[columns.size()];
        for (int c = 0; c < index.length; c++) {
            SettingsEntry e = columns.get(c);
            // index[c] is the target column of source column c, matched by section, name and type,
            // and added if absent.
            index[c] = to.getColumns().ensureColumn(e.section, e.name, e.type);
        }
        for (int i = 0; i < from.getChannelCount(); i++) {
            Channel2 source = from.getChannel(i), target = to.addChannel();
            target.name = source.name;
            target.hidden = source.hidden;
            target.selected = source.selected;
            for (int c = 0; c < index.length; c++) {
                // Values go through the index map, because column order may differ between source
                // and target.
                target.values().set(index[c], source.values().getDouble(c));
            }
            SampleBuffer s = source.getSamples();
            target.getSamples().setSamples(s.data, s.length);
            target.getSamples().setStart(s.start);
            target.getSamples().setInterval(s.interval);
        }
        to.refresh();
    }
}
