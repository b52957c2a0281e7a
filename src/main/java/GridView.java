/*
 * Draws a short tick at the right edge and a time label at the left for each multiple of a grid
 * step within the time span of channel 0, mapping that span onto the component's height;
 * setContext swaps the dataset and repaints.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

// Time grid strip beside a document's pages: lines and labels over the time range of the attached dataset's traces.
public class GridView extends javax.swing.JComponent {
    protected Dataset2 context;

    public GridView() {
        setPreferredSize(new Dimension(50, 300));
    }

    public void setContext(Dataset2 context) {
        this.context = context;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // With no dataset or no channels nothing is drawn.
        if (context == null || context.getChannelCount() == 0) return;
        try {
            SampleBuffer s = context.getChannel(0).samples;
            // t1 is the last sample's time; Math.max(1, ...) keeps a one-sample trace from giving
            // a zero span, e.g. start 0, interval 4, length 1 gives t1 = 4.
            double t0 = s.start, t1 = s.start + Math.max(1, s.length - 1) * s.interval;
            double step = MathUtil.gridStep(t1 - t0, 10);
            g.setColor(Color.GRAY);
            // The first tick is the first multiple of step at or after t0, e.g. t0 = 3 with step
            // 10 starts at 10.
            for (double t = Math.ceil(t0 / step) * step; t <= t1; t += step) {
                int y = (int) ((t - t0) / (t1 - t0) * getHeight());
                g.drawLine(getWidth() - 6, y, getWidth(), y);
                g.drawString(NameValidator.formatValue(t, t1 - t0, true), 2, y + 4);
            }
        } catch (Exception e) {
            // An exception while painting is logged, not thrown out of the paint call.
            ErrorLogger.log(e);
        }
    }
}
