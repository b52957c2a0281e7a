/*
 * Replaces the ensemble view's trace panel with a horizontal split of that panel and a chart whose
 * single layer, Spectrum, paints the velocity scan. loadEnsemble first runs the superclass load,
 * then rebuilds gather and scan from the ensemble. It returns early while spectrumView is null, so
 * the scan is first built by the constructor's own call. getPicks reads the scan's semblance grid,
 * indexed by velocity step and then time row. Spectrum uses it for the red pick line after
 * painting the grey cells.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import javax.swing.JSplitPane;

// The ensemble viewer with its velocity spectrum beside it: the semblance of the moveout-corrected traces
// for each zero-offset time and trial velocity (grey, black the highest), and in red the picked stacking
// velocity function, the velocity of the highest semblance at each time.
public class StackingVelocityPickerWidget extends Java2D_EnsembleSnapshotViewerWidget {
    protected VelocityScanGather gather;
    protected ModelParams scan;
    protected ChartPanel spectrumView;
    /**
     * Length in time of the first trace (sample count times interval); it stays 0 when there are
     * no traces, and then Spectrum draws nothing.
     */
    protected double duration;

    public StackingVelocityPickerWidget() {
        // The trace view is taken out here so it can be placed inside the split pane as its left
        // side.
        remove(traceView);
        spectrumView = new ChartPanel(true);
        spectrumView.getChart().addLayer(new Spectrum(), 0);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, traceView, spectrumView);
        // A weight of 0.5 shares any extra width equally between the two sides.
        split.setResizeWeight(0.5);
        addComponent(split, 10);
        loadEnsemble();
    }

    @Override
    protected void loadEnsemble() {
        super.loadEnsemble();
        if (spectrumView == null) {
            return;
        }
        gather = new VelocityScanGather();
        gather.load(ensemble, true);
        scan = new ModelParams(gather);
        scan.setSizeRange(0.0, Double.MAX_VALUE);
        scan.init(0, new ColumnTable2());
        scan.configure(80, 2);
        duration = gather.samples.length == 0 ? 0 : gather.samples[0].length * gather.interval;
        spectrumView.getChart().fit();
        spectrumView.getChart().refresh();
    }

    // The picked velocity at each time row: the trial velocity of the highest semblance (none where the
    // semblance is nought).
    public double[] getPicks() {
        // Zero-length until the first scan is built.
        double[] picks = new double[scan == null ? 0 : scan.times];
        for (int j = 0; j < picks.length; j++) {
            int best = 0;
            for (int k = 0; k < scan.steps; k++) {
                // The strict comparison keeps the lowest velocity index when semblances tie.
                best = scan.semblance[k][j] > scan.semblance[best][j] ? k : best;
            }
            // A row whose largest semblance is not positive gets NaN, which the painter skips.
            picks[j] = scan.semblance[best][j] > 0 ? scan.velocities[best] : Double.NaN;
        }
        return picks;
    }

    protected class Spectrum implements Renderable {
        public boolean isActive(int id) {
            return false;
        }

        public void applyRange(Axis xAxis, Axis yAxis, int id) {
            if (scan != null && scan.steps > 0 && duration > 0) {
                xAxis.include(scan.velocities[0]);
                xAxis.include(scan.velocities[scan.steps - 1]);
                // Times are negated so that later times plot lower on the chart.
                yAxis.include(-gather.start);
                yAxis.include(-(gather.start + duration));
            }
        }

        public void paint(PaintContext context, int id) {
            if (scan == null || scan.steps < 2 || duration <= 0) {
                return;
            }
            Graphics2D g = context.graphics;
            ViewTransform t = context.transform;
            // The cell width comes from the first two velocities, so the cells are only evenly
            // sized when the velocities are evenly spaced.
            double dv = scan.velocities[1] - scan.velocities[0], dt = duration / scan.times;
            // Starting above zero keeps the division below finite even when the whole grid is
            // zero.
            float peak = 1e-20f;
            for (float[] row : scan.semblance) {
                for (float value : row) {
                    peak = Math.max(peak, value);
                }
            }
            for (int k = 0; k < scan.steps; k++) {
                for (int j = 0; j < scan.times; j++) {
                    // Scales each cell against the peak: the peak itself gives grey 0 (black), and
                    // half the peak gives 255 - 127 = 128.
                    int grey = 255 - (int) (255 * scan.semblance[k][j] / peak);
                    g.setColor(new Color(grey, grey, grey));
                    int x0 = t.toPixelX(scan.velocities[k] - dv / 2), x1 = t.toPixelX(scan.velocities[k] + dv / 2);
                    int y0 = t.toPixelY(-(gather.start + j * dt)), y1 = t.toPixelY(-(gather.start + (j + 1) * dt));
                    // min and abs handle axes that map in reverse; the added pixel closes the gaps
                    // between neighbouring cells.
                    g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0) + 1, Math.abs(y1 - y0) + 1);
                }
            }
            g.setColor(Color.RED);
            double[] picks = getPicks();
            for (int j = 1; j < picks.length; j++) {
                // Skips any segment that touches a row without a pick.
                if (Double.isNaN(picks[j - 1]) || Double.isNaN(picks[j])) {
                    continue;
                }
                // Joins the centre of row j-1, at (j-0.5)·dt, to the centre of row j, at
                // (j+0.5)·dt.
                context.drawLine(picks[j - 1], -(gather.start + (j - 0.5) * dt), picks[j], -(gather.start + (j + 0.5) * dt));
            }
        }
    }
}
