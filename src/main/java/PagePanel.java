/*
 * Paints the attached dataset's traces into equal-width columns across the component, after
 * filling the background; with no dataset or no traces, only the background shows. Each trace is
 * scaled by its own largest absolute sample so its peak reaches half a column, and its samples are
 * stretched over the full height. setContext and attach both store the dataset and repaint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

// One page of a document or trace view: the attached dataset's traces as wiggles, one column each, time downwards.
public class PagePanel extends javax.swing.JComponent {
    public Color foregroundColor = Color.BLACK;
    public Color backgroundColor = Color.WHITE;
    public int sampleCount;
    protected Dataset2 context;

    public PagePanel() {
        setPreferredSize(new Dimension(300, 300));
    }

    public void setContext(Dataset2 context) {
        this.context = context;
        repaint();
    }

    public void attach(Dataset2 context) {
        setContext(context);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (context == null || context.getChannelCount() == 0) return;
        try {
            g.setColor(foregroundColor);
            int n = context.getChannelCount();
            double width = getWidth() / (double) n;
            for (int i = 0; i < n; i++) {
                SampleBuffer s = context.getChannel(i).samples;
                // A positive sampleCount caps the samples drawn, e.g. 500 on a 1000-sample trace
                // draws the first 500; zero or less draws all of them.
                int count = sampleCount > 0 ? Math.min(sampleCount, s.length) : s.length;
                float max = 0;
                for (int k = 0; k < count; k++) max = Math.max(max, Math.abs(s.data[k]));
                double x0 = (i + 0.5) * width, gain = max == 0 ? 0 : 0.5 * width / max;
                // count - 1 intervals span the height; max(1, ...) avoids dividing by zero for
                // single-sample traces.
                double dy = getHeight() / (double) Math.max(1, count - 1);
                for (int k = 1; k < count; k++) {
                    g.drawLine((int) (x0 + gain * s.data[k - 1]), (int) ((k - 1) * dy), (int) (x0 + gain * s.data[k]), (int) (k * dy));
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
