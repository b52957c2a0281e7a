/*
 * Plots rows of a DataTable as a Renderable layer. Column values are read by load(), which runs on
 * the first paint or range query after setData or a column setter clears xs; the same arrays then
 * serve applyRange, applyStatus, paint and indexAt. Drawing happens only in pass 0, and the
 * transform used there is kept so indexAt can map later mouse positions back to rows.
 */
import java.awt.Color;
import java.awt.Graphics2D;

// Points of a table on a chart: x and y columns (named, else the first and second), an optional z column
// coloured through the chart's colour scale; drawn as markers, a connecting line and a filled area as asked.
public class ChartSeries implements Renderable {
    public boolean enabled = true;
    public boolean showMarkers = true;
    public boolean connectPoints;
    public boolean fillArea;
    public int markerSize = 5;
    public MarkerShape markerShape = MarkerShape.FilledOval;
    public Color color = Color.BLACK;

    protected DataTable table;
    protected String xColumn, yColumn, zColumn;
    protected String title, xLabel, yLabel;
    protected double[] xs, ys, zs;
    protected boolean dirty = true;
    // transform of the last paint, for indexAt
    protected ViewTransform view;

    public void setData(DataTable table) {
        this.table = table;
        // A null xs marks the columns for reloading.
        xs = null;
    }

    public void setSource(DataTable table) { setData(table); }

    public void setXColumn(String name) { xColumn = name; xs = null; }
    public void setYColumn(String name) { yColumn = name; xs = null; }
    public void setZColumn(String name) { zColumn = name; xs = null; }

    public void setTitle(String title) { this.title = title; }
    public void setXLabel(String label) { xLabel = label; }
    public void setYLabel(String label) { yLabel = label; }

    // reads the columns once after a change of table or columns
    protected void load() {
        if (xs != null) return;
        // Set so the chart redraws its layers once the new values are loaded.
        dirty = true;
        // Without names, x is column 0 and y column 1; z is read only when named.
        int cx = column(xColumn, 0), cy = column(yColumn, 1), cz = column(zColumn, -1);
        // No table or a missing column gives zero points, not an error.
        int n = (table == null || cx < 0 || cy < 0) ? 0 : table.getRowCount();
        xs = new double[n];
        ys = new double[n];
        zs = cz >= 0 ? new double[n] : null;
        for (int i = 0; i < n; i++) {
            xs[i] = table.getDouble(i, cx);
            ys[i] = table.getDouble(i, cy);
            if (zs != null) zs[i] = table.getDouble(i, cz);
        }
    }

    protected int column(String name, int fallback) {
        return (name == null || table == null) ? fallback : table.getColumnIndex(name);
    }

    // row of the point nearest to a plot pixel, -1 when none is within reach
    public int indexAt(int px, int py) {
        if (view == null || xs == null) return -1;
        int best = -1;
        // Integer division: markerSize 5 gives reach 2 + 4 = 6 pixels, compared squared as 36; on
        // ties the later row wins.
        double reach = markerSize / 2 + 4, bestDistance = reach * reach;
        for (int i = 0; i < xs.length; i++) {
            double dx = view.toPixelX(xs[i]) - px, dy = view.toPixelY(ys[i]) - py;
            if (dx * dx + dy * dy <= bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = i;
            }
        }
        return best;
    }

    @Override
    public boolean isActive(int id) { return dirty; }

    @Override
    public void paint(PaintContext context, int id) {
        try {
            if (!enabled || context.pass != 0) return;
            load();
            view = context.transform;
            Graphics2D g = context.graphics;
            int n = xs.length;
            // Two spare slots hold the corners that close the filled area.
            int[] px = new int[n + 2], py = new int[n + 2];
            for (int i = 0; i < n; i++) {
                px[i] = view.toPixelX(xs[i]);
                py[i] = view.toPixelY(ys[i]);
            }
            if (fillArea && n > 1) {
                // The area runs down from the last point to the view's bottom edge, across, and
                // back up to the first point.
                px[n] = px[n - 1];
                px[n + 1] = px[0];
                py[n] = py[n + 1] = view.getHeight();
                g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 80));
                g.fillPolygon(px, py, n + 2);
            }
            g.setColor(color);
            if (connectPoints) g.drawPolyline(px, py, n);
            if (showMarkers) {
                for (int i = 0; i < n; i++) {
                    // The z value picks the colour and also counts toward the colour scale's
                    // histogram.
                    if (zs != null) g.setColor(context.colorScale.getColor(zs[i]));
                    markerShape.draw(g, px[i], py[i], markerSize);
                }
            }
            // Cleared only after a paint that completed, so a failed paint keeps asking for
            // redraws.
            dirty = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void applyRange(Axis xAxis, Axis yAxis, int id) {
        if (!enabled) return;
        load();
        xAxis.include(xs);
        yAxis.include(ys);
    }

    @Override
    public void applyStatus(Axis valueAxis, int id) {
        if (!enabled) return;
        load();
        if (zs != null) valueAxis.include(zs);
    }
}
