/*
 * Holds two slots, each a path and a dataset, which setTrace fills and clear empties. It paints
 * them either as two half-width panels or as one full-width panel chosen by toggleState. Each
 * panel gets a gray frame below a text line for its path, then one wiggle per channel scaled to
 * that channel's own peak amplitude. The vertical axis runs from time 0 at the top to an end time
 * taken from rangeModel.
 */
import java.awt.Color;
import java.awt.Graphics;
import javax.swing.JComponent;

// Trace view of a SeismicViewPanel: two traces (datasets) shown one at a time (toggled) or side by side,
// each channel a wiggle with time downwards over the time window of the range model.
public class TraceViewPanel extends JComponent {
    // The time window shown: from 0 to the current value, within the lower and upper limits.
    public static class Range {
        public double lower = 250, upper = 600, current = 600;

        public void setRange(double lower, double upper, double current) {
            this.lower = lower;
            this.upper = upper;
            this.current = current;
        }
    }

    public DisplayMode displayMode = DisplayMode.Toggle;
    public int toggleState = SeismicViewPanel.STATE_OFF;
    public final Range rangeModel = new Range();
    protected final SeismicViewPanel owner;
    protected final String[] paths = new String[2];
    protected final Dataset2[] traces = new Dataset2[2];

    public TraceViewPanel(SeismicViewPanel owner) {
        this.owner = owner;
        setOpaque(true);
    }

    public void clear() {
        for (int i = 0; i < 2; i++) {
            paths[i] = null;
            traces[i] = null;
        }
        repaint();
    }

    /**
     * Unlike clear, this does not repaint, so a repaint must follow for the change to show.
     */
    public void setTrace(int index, String path, Dataset2 trace) {
        paths[index] = path;
        traces[index] = trace;
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        try {
            if (displayMode == DisplayMode.SideBySide) {
                paintTrace(g, 0, 0, getWidth() / 2);
                paintTrace(g, 1, getWidth() / 2, getWidth() / 2);
            } else {
                // Toggle mode shows slot 1 only when toggleState is STATE_ON, and slot 0 in every
                // other state.
                paintTrace(g, toggleState == SeismicViewPanel.STATE_ON ? 1 : 0, 0, getWidth());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void paintTrace(Graphics g, int index, int x, int width) {
        Dataset2 trace = traces[index];
        // The top strip is one font line plus 4 pixels, and the path text is drawn on its baseline
        // at top - 4.
        int top = g.getFontMetrics().getHeight() + 4, height = getHeight() - top;
        g.setColor(Color.GRAY);
        g.drawRect(x, top, width - 1, height - 1);
        if (paths[index] != null) g.drawString(paths[index], x + 4, top - 4);
        if (trace == null || trace.getChannelCount() == 0 || height <= 0) return;
        // current is clamped into [lower, upper] and then raised to at least 1, so the
        // time-to-pixel division never divides by zero. With the defaults 250, 600 and 600, the
        // view ends at 600.
        double end = Math.max(1, Math.min(rangeModel.upper, Math.max(rangeModel.lower, rangeModel.current)));
        int n = trace.getChannelCount();
        double column = width / (double) n;
        g.setColor(Color.BLACK);
        for (int i = 0; i < n; i++) {
            SampleBuffer s = trace.getChannel(i).getSamples();
            float max = 0;
            for (int k = 0; k < s.length; k++) max = Math.max(max, Math.abs(s.data[k]));
            // Each channel sits at the centre of its column, and its peak swings half a column
            // either way. For example, width 400 with 4 channels gives columns of 100, so a peak
            // of 2 gets gain 25 and reaches 50 pixels. A silent channel gets gain 0 and is drawn
            // as a straight line.
            double x0 = x + (i + 0.5) * column, gain = max == 0 ? 0 : 0.5 * column / max;
            for (int k = 1; k < s.length; k++) {
                double t0 = s.start + (k - 1) * s.interval, t1 = t0 + s.interval;
                // The first segment that ends past the window end stops this channel's loop, so
                // later samples are not drawn.
                if (t1 > end) break;
                g.drawLine((int) (x0 + gain * s.data[k - 1]), top + (int) (t0 / end * height),
                        (int) (x0 + gain * s.data[k]), top + (int) (t1 / end * height));
            }
        }
    }
}
