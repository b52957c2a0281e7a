/*
 * Painting drives the model. Each paint takes total from the source and extent from the height in
 * font-height rows, then clamps position. Listeners hear only when total or extent changed, and
 * then the visible entries are drawn from position.
 */
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

// Scrolled list view over the entries of a data source; keeps total, visible extent and first shown entry for its scroll bar.
public class ScrollModel extends JComponent {
    public int total;
    public int extent;
    public int position;
    protected final DataSource2 source;
    protected final List<ModelListener> listeners = new ArrayList<>();

    public ScrollModel(DataSource2 source) {
        this.source = source;
    }

    public void addListener(ModelListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            int row = g.getFontMetrics().getHeight();
            int newTotal = source == null ? 0 : source.size();
            // At least one row, even when the component is shorter than a line; height 100 with a
            // line height of 16 gives 6.
            int newExtent = Math.max(1, getHeight() / row);
            if (newTotal != total || newExtent != extent) {
                total = newTotal;
                extent = newExtent;
                // Keeps the last page full: total 20 and extent 6 allow position 14 at most; when
                // total is below extent, position is 0.
                position = Math.max(0, Math.min(position, total - extent));
                for (ModelListener listener : listeners) listener.modelChanged(this);
            }
            g.setColor(getForeground());
            for (int i = 0; i < extent && position + i < total; i++) {
                g.drawString(String.valueOf(source.get(position + i)), 4, (i + 1) * row - 3);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
