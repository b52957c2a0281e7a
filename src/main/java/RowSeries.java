/*
 * Each Row built here is paired with a ChartPanel that has a Profile as its layer, and the Profile
 * reads that Row's distances and elevations arrays. The Profile spots new data by array identity.
 * Row.calculate replaces both arrays, so isActive turns true after it runs. The next paint then
 * stores the new distances array and, when following the cursor, refits that row's chart. The rows
 * and charts lists are filled in step, so a row's index in one is its chart's index in the other.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

// The profile lines (Rows) of a layered model, one chart each, stacked: each chart draws its row's layer
// elevations against the distance along it. setRowCount shows the first n; following the cursor refits
// each chart to its row whenever it is redrawn.
public class RowSeries extends JPanel {
    /**
     * Colours cycle by chart index: with a count of 6, charts 4 and 5 reuse red and blue.
     */
    protected static final Color[] COLORS = {Color.RED, Color.BLUE, Color.MAGENTA, Color.ORANGE};
    public final ArrayList<Row> rows = new ArrayList<>();
    public final ArrayList<ChartPanel> charts = new ArrayList<>();
    protected boolean followCursor = true;

    public RowSeries(int count) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        for (int i = 0; i < count; i++) {
            Row row = new Row();
            ChartPanel chart = new ChartPanel(true);
            chart.getChart().addLayer(new Profile(row, COLORS[i % COLORS.length]), 0);
            rows.add(row);
            charts.add(chart);
            add(chart);
        }
    }

    /**
     * Charts are only hidden, never removed. A count above the number built shows them all, and a
     * count of zero or less hides every one; the rows keep their data either way.
     */
    public void setRowCount(int count) {
        for (int i = 0; i < charts.size(); i++) {
            charts.get(i).setVisible(i < count);
        }
        revalidate();
        repaint();
    }

    public void setFollowCursor(boolean follow) {
        followCursor = follow;
    }

    // a row's layer elevations along it
    protected class Profile implements Renderable {
        protected final Row row;
        protected final Color color;
        /**
         * The distances array seen at the last paint; it starts null, so a new Profile is active
         * before its first paint.
         */
        protected double[] drawn;

        Profile(Row row, Color color) {
            this.row = row;
            this.color = color;
        }

        @Override
        public boolean isActive(int id) {
            return drawn != row.distances;
        }

        @Override
        public void paint(PaintContext context, int id) {
            context.graphics.setColor(color);
            for (double[] layer : row.elevations) {
                for (int i = 1; i < layer.length; i++) {
                    // A segment with a NaN at either end is skipped, so a layer whose elevation
                    // column is missing leaves gaps instead of lines.
                    if (!Double.isNaN(layer[i - 1]) && !Double.isNaN(layer[i])) {
                        context.drawLine(row.distances[i - 1], layer[i - 1], row.distances[i], layer[i]);
                    }
                }
            }
            if (drawn != row.distances) {
                drawn = row.distances;
                // The refit happens only on the paint that first sees a new array, so later
                // repaints keep any view the user set.
                if (followCursor) charts.get(rows.indexOf(row)).getChart().fit();
            }
        }

        @Override
        public void applyRange(Axis xAxis, Axis yAxis, int id) {
            xAxis.include(row.distances);
            for (double[] layer : row.elevations) {
                for (double v : layer) {
                    // NaN elevations are left out so they cannot spoil the y range.
                    if (!Double.isNaN(v)) yAxis.include(v);
                }
            }
        }
    }
}
