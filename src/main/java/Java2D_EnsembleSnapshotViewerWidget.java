/*
 * Draws a run of traces from a project SEG-Y file as wiggles. The combo box picks the file and the
 * two spinners pick the first trace and the count. Any change calls loadEnsemble, which empties
 * the shared ensemble data set, refills it with the static readTraces, then fits and repaints the
 * chart. The Wiggles layer holds that same ensemble object, so it paints whatever was last loaded
 * without being added again. readTraces also reads each trace's offset straight from the trace
 * header bytes in the file.
 */
import java.awt.Color;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// Shows an ensemble of traces of one of the project's SEG-Y files (a run of traces from a first one) as
// wiggles drawn with Java2D: trace i around x = i + 1, time downwards.
public class Java2D_EnsembleSnapshotViewerWidget extends BoxPanel {
    /**
     * The file list is filled once, when the widget is built.
     */
    protected final JComboBox<String> files = new JComboBox<>(SequenceView.projectTraceFiles().toArray(new String[0]));
    /**
     * Zero-based index of the first trace to show.
     */
    protected final JSpinner firstRow = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    /**
     * Starts at 24 traces, limited to 1 through 10000.
     */
    protected final JSpinner traceCount = new JSpinner(new SpinnerNumberModel(24, 1, 10000, 1));
    protected final ChartPanel traceView = new ChartPanel(true);
    protected final Dataset2 ensemble = new Dataset2();
    protected final BoxPanel controls;

    public Java2D_EnsembleSnapshotViewerWidget() {
        super(Orientation.Vertical, 3, null);
        controls = addRow(3, null, 0);
        controls.addComponent(files, 10);
        files.addActionListener(e -> loadEnsemble());
        controls.addComponent(firstRow, 0);
        controls.addComponent(traceCount, 0);
        firstRow.addChangeListener(e -> loadEnsemble());
        traceCount.addChangeListener(e -> loadEnsemble());
        // The layer shares ensemble, so reloading it in place is enough to change the picture.
        traceView.getChart().addLayer(new Wiggles(ensemble), 0);
        addComponent(traceView, 10);
        loadEnsemble();
    }

    // Reads the ensemble's traces and redraws.
    protected void loadEnsemble() {
        try {
            // Cleared first because readTraces appends after the existing channels; without this,
            // traces would pile up on each change.
            ensemble.clear(false);
            readTraces(ensemble, (Integer) firstRow.getValue(), (Integer) traceCount.getValue());
            // Fit comes after the read so the axes take the new extent from Wiggles.applyRange.
            traceView.getChart().fit();
            traceView.getChart().refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void readTraces(Dataset2 target, int first, int count) throws Exception {
        readTraces((String) files.getSelectedItem(), target, first, count);
    }

    // Adds count traces of the file from the first one (those in the file) to target: their samples, and
    // the source-receiver offset of trace header bytes 37-40.
    public static void readTraces(String path, Dataset2 target, int first, int count) throws Exception {
        // An empty combo box gives no path, and then nothing is read.
        if (path == null) {
            return;
        }
        SegyFile track = new SegyFile();
        track.open(path);
        // Limits count to the traces that remain, never below zero: with 100 traces, first 90 and
        // count 24, it reads 10; with first 120 it reads none.
        int[] traces = new int[Math.max(0, Math.min(count, track.getTraceCount() - first))];
        for (int i = 0; i < traces.length; i++) {
            traces[i] = first + i;
        }
        // The new traces are appended from this channel index, so their offsets go to channels
        // start to start + n - 1.
        int start = target.getChannelCount();
        track.read(target, traces, traces.length, false, true);
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // Uses the byte order of the binary header, so the 4-byte offset is decoded the same
            // way as the rest of the file.
            ByteBuffer word = ByteBuffer.allocate(4).order(track.getBinaryHeader().byteOrder);
            for (int i = 0; i < traces.length; i++) {
                // 3600 skips the SEG-Y text and binary headers; + 36 reaches bytes 37-40 of the
                // trace header. Example: trace 2 with a record length of 4240 gives 3600 + 8480 +
                // 36 = 12116.
                file.seek(3600 + (long) traces[i] * track.getRecordLength() + 36);
                file.readFully(word.array());
                // getInt(0) reads from an absolute index, so the buffer position does not need
                // resetting between traces.
                target.getChannel(start + i).offset = word.getInt(0);
            }
        }
    }

    // The traces of a data set side by side as wiggles, each scaled to half the trace spacing.
    public static class Wiggles implements Renderable {
        protected final Dataset2 data;

        public Wiggles(Dataset2 data) {
            this.data = data;
        }

        public boolean isActive(int id) {
            return false;
        }

        public void paint(PaintContext context, int id) {
            context.graphics.setColor(Color.BLACK);
            for (int i = 0; i < data.getChannelCount(); i++) {
                SampleBuffer s = data.getChannel(i).getSamples();
                float max = 0;
                for (int k = 0; k < s.length; k++) {
                    max = Math.max(max, Math.abs(s.data[k]));
                }
                // Each trace is scaled to its own peak: with a peak of 4 the scale is 0.125, so a
                // sample of 4 swings to i + 1.5. An all-zero trace keeps scale 1.
                float scale = max > 0 ? 0.5f / max : 1f;
                for (int k = 1; k < s.length; k++) {
                    // Time is negated so later samples are drawn lower; x is the trace centre i +
                    // 1 plus the scaled amplitude.
                    context.drawLine(i + 1 + scale * s.data[k - 1], -(s.start + (k - 1) * s.interval),
                            i + 1 + scale * s.data[k], -(s.start + k * s.interval));
                }
            }
        }

        public void applyRange(Axis xAxis, Axis yAxis, int id) {
            for (int i = 0; i < data.getChannelCount(); i++) {
                SampleBuffer s = data.getChannel(i).getSamples();
                // Half a spacing on each side of the centre i + 1 covers the full ±0.5 swing of
                // the wiggle.
                xAxis.include(i + 0.5);
                xAxis.include(i + 1.5);
                yAxis.include(-s.start);
                // The y range runs from -start down to the end time start + length × interval.
                yAxis.include(-(s.start + s.length * s.interval));
            }
        }
    }
}
