/*
 * Holds one line, from (startTime, startLevel) to (endTime, endLevel), and a profile sampled along
 * it. applySample stores the ends. At n evenly spaced points it finds the primary-table row
 * nearest by its first two columns and copies that row's remaining columns. The renderer calls
 * isActive, applyRange and paint with an id: DRAW_ORDER selects the line in map coordinates, and
 * any other id selects the profile curves against distance. applySample sets changed and paint
 * clears it, so isActive is true only until the first paint after a change.
 */
import java.awt.Color;

// One profile line of the delay-time model: drawn as a line on the map (DRAW_ORDER) and, in its own
// chart (defaultOrder), as the primary table's values along it, sampled from the point nearest each step.
public class DelayLayer implements Renderable {
    public static final int DRAW_ORDER = 1;
    public static final int defaultOrder = 0;
    public int index;
    public Color color = Color.BLACK;
    public double startTime, startLevel, endTime, endLevel;
    // distance of each sample from the start, and each value column (table columns 2..) there
    public double[] distances = new double[0];
    public double[][] values = new double[0][];
    protected boolean changed = true;

    public void applySample(double x1, double y1, double x2, double y2, boolean scaled, double size) {
        startTime = x1;
        startLevel = y1;
        endTime = x2;
        endLevel = y2;
        DataTable table = AppContext3.getInstance().getPrimaryTable();
        // At least 2 samples, so n - 1 is never zero. For example, size 5.7 gives 5 samples at f =
        // 0, 0.25, 0.5, 0.75 and 1.
        int n = Math.max(2, (int) size);
        // Unscaled, distances are the fractions 0..1. Scaled, they are in map units: ends (0,0)
        // and (3,4) give length 5, and with 5 samples the distances are 0, 1.25, 2.5, 3.75 and 5.
        double length = scaled ? Math.hypot(x2 - x1, y2 - y1) : 1;
        // Columns 0 and 1 are the coordinates. With no table, or 2 columns or fewer, values has no
        // rows and nothing is sampled.
        int columns = table == null ? 0 : Math.max(0, table.getColumnCount() - 2);
        distances = new double[n];
        values = new double[columns][n];
        for (int i = 0; i < n; i++) {
            double f = i / (n - 1.0), x = x1 + f * (x2 - x1), y = y1 + f * (y2 - y1);
            distances[i] = f * length;
            int nearest = -1;
            double best = Double.MAX_VALUE;
            // The columns > 0 test also stops a null table from being read. Every row is checked
            // for every sample, and the strict < below keeps the first row on ties.
            for (int row = 0; columns > 0 && row < table.getRowCount(); row++) {
                double d = Math.hypot(table.getDouble(row, 0) - x, table.getDouble(row, 1) - y);
                if (d < best) {
                    best = d;
                    nearest = row;
                }
            }
            for (int c = 0; c < columns; c++) {
                // NaN marks a sample for which no row was found, as with an empty table.
                values[c][i] = nearest >= 0 ? table.getDouble(nearest, c + 2) : Double.NaN;
            }
        }
        changed = true;
    }

    @Override
    public boolean isActive(int id) {
        return changed;
    }

    @Override
    public void paint(PaintContext context, int id) {
        context.graphics.setColor(color);
        if (id == DRAW_ORDER) {
            context.drawLine(startTime, startLevel, endTime, endLevel);
        } else {
            for (double[] v : values) {
                for (int i = 1; i < v.length; i++) {
                    // A segment touching a NaN sample is skipped and leaves a gap in the curve.
                    if (!Double.isNaN(v[i - 1]) && !Double.isNaN(v[i])) {
                        context.drawLine(distances[i - 1], v[i - 1], distances[i], v[i]);
                    }
                }
            }
        }
        changed = false;
    }

    @Override
    public void applyRange(Axis xAxis, Axis yAxis, int id) {
        if (id == DRAW_ORDER) {
            xAxis.include(startTime);
            xAxis.include(endTime);
            yAxis.include(startLevel);
            yAxis.include(endLevel);
            return;
        }
        xAxis.include(distances);
        for (double[] v : values) {
            for (double d : v) {
                // NaN samples are kept out of the y range, so gaps do not stretch the axis.
                if (!Double.isNaN(d)) yAxis.include(d);
            }
        }
    }
}
