/*
 * Lays a stacked profile beside the ensemble viewer. A change to either spinner and each
 * loadEnsemble call reruns stack, which reads traceCount traces per ensemble from firstRow onward.
 * stack corrects every trace for normal moveout, averages each ensemble into one trace and appends
 * it to composite, which the Wiggles layer draws in the right pane of the split.
 */
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.SpinnerNumberModel;

// The ensemble viewer with the stacked profile beside it: each of a number of consecutive ensembles
// (from the first trace) corrected for normal moveout with one stacking velocity (m/s) and summed into
// one trace of the composite.
public class StackProfileCompositeWidget extends Java2D_EnsembleSnapshotViewerWidget {
    protected final JSpinner ensembleCount = new JSpinner(new SpinnerNumberModel(10, 1, 10000, 1));
    protected final JSpinner velocity = new JSpinner(new SpinnerNumberModel(2000, 100, 20000, 50));
    protected final Dataset2 composite = new Dataset2();
    protected final ChartPanel stackView = new ChartPanel(true);

    public StackProfileCompositeWidget() {
        controls.addComponent(ensembleCount, 0);
        controls.addComponent(velocity, 0);
        // Any change of count or velocity rebuilds the whole composite from the start.
        ensembleCount.addChangeListener(e -> stack());
        velocity.addChangeListener(e -> stack());
        stackView.getChart().addLayer(new Wiggles(composite), 0);
        // traceView is taken out of this panel so the split pane can show it left of the stacked
        // profile.
        remove(traceView);
        addComponent(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, traceView, stackView), 10);
        stack();
    }

    @Override
    protected void loadEnsemble() {
        super.loadEnsemble();
        // composite is still null only while this object's field initializers have not run yet, so
        // a call that early skips stacking.
        if (composite != null) {
            stack();
        }
    }

    protected void stack() {
        try {
            composite.clear(false);
            int size = (Integer) traceCount.getValue();
            // Converts m/s to metres per millisecond: 2000 becomes 2.0, so x / v gives
            // milliseconds for an offset in metres.
            double v = ((Integer) velocity.getValue()) / 1000.0;
            for (int e = 0; e < (Integer) ensembleCount.getValue(); e++) {
                Dataset2 gather = new Dataset2();
                // Ensemble e starts size traces after ensemble e - 1; the loop stops at the first
                // read that yields no traces.
                readTraces(gather, (Integer) firstRow.getValue() + e * size, size);
                if (gather.getChannelCount() < 1) {
                    break;
                }
                SampleBuffer first = gather.getChannel(0).getSamples();
                // The output trace takes its length, start and interval from the first trace of
                // the gather.
                float[] sum = new float[first.length];
                for (int i = 0; i < gather.getChannelCount(); i++) {
                    Channel2 trace = gather.getChannel(i);
                    SampleBuffer s = trace.getSamples();
                    double x = Math.abs(trace.offset);
                    for (int k = 0; k < sum.length; k++) {
                        double t = s.start + k * s.interval;
                        // Output time t takes the input sample at sqrt(t² + (x/v)²); t = 100 ms, x
                        // = 400 m, v = 2 m/ms gives sqrt(10000 + 40000) = 223.6 ms, which is index
                        // 56 for start 0 and interval 4.
                        int at = (int) Math.round((Math.sqrt(t * t + (x / v) * (x / v)) - s.start) / s.interval);
                        // Times past the trace end add 0, and dividing by the channel count makes
                        // the sum a mean.
                        sum[k] += at < s.length ? s.data[at] / gather.getChannelCount() : 0f;
                    }
                }
                Channel2 out = composite.addChannel();
                out.getSamples().setSamples(sum, sum.length);
                out.getSamples().setStart(first.start);
                out.getSamples().setInterval(first.interval);
            }
            stackView.getChart().fit();
            stackView.getChart().refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
