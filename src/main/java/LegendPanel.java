/*
 * Paints the names of the attached dataset's visible channels down the panel, one font line apart;
 * attach stores the dataset and repaints.
 */
import java.awt.Graphics;
import javax.swing.JPanel;

// Legend beside a trace view: the names of the attached dataset's visible channels, one a row.
public class LegendPanel extends JPanel {
    protected Dataset2 data;

    public void attach(Dataset2 data) {
        this.data = data;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (data == null) return;
        try {
            int row = g.getFontMetrics().getHeight();
            int y = row;
            // Stops one row past the bottom edge; hidden channels take no row.
            for (int i = 0; i < data.getChannelCount() && y < getHeight() + row; i++) {
                Channel2 channel = data.getChannel(i);
                if (channel.hidden) continue;
                g.drawString(String.valueOf(channel.name), 4, y);
                y += row;
            }
        } catch (Exception e) {
            // Errors are logged, not thrown, so painting goes on.
            ErrorLogger.log(e);
        }
    }
}
