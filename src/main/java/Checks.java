import java.util.ArrayList;

// Questions about and pieces of the open project, taken from its primary and secondary tables
// (their first two columns are the x and y of the points) and its data store.
public class Checks {

    /**
     * Only tables that are open are listed, so the list is empty when neither is and callers need
     * no null test.
     */
    protected static ArrayList<DataTable> tables(boolean primary, boolean secondary) {
        AppContext3 c = AppContext3.getInstance();
        ArrayList<DataTable> list = new ArrayList<>();
        if (primary && c.getPrimaryTable() != null) list.add(c.getPrimaryTable());
        if (secondary && c.getSecondaryTable() != null) list.add(c.getSecondaryTable());
        return list;
    }

    // Whether the column is in the primary (and/or secondary) table.
    public static boolean exists(String column, boolean primary, boolean secondary) {
        for (DataTable t : tables(primary, secondary))
            if (t.hasColumn(column)) return true;
        return false;
    }

    public static boolean isValid(String column, boolean primary, boolean secondary) {
        return exists(column, primary, secondary);
    }

    // The range of the column's values in the primary (and/or secondary) table.
    public static Axis findAxis(String column, boolean primary, boolean secondary) {
        // With no table holding the column, or no values in it, the axis stays as constructed.
        Axis axis = new Axis();
        for (DataTable t : tables(primary, secondary)) {
            if (!t.hasColumn(column)) continue;
            int col = t.getColumnIndex(column);
            for (int r = 0; r < t.getRowCount(); r++)
                if (t.hasValue(r, col)) axis.include(t.getDouble(r, col));
        }
        return axis;
    }

    // Keeps the column's values in both tables within [min, max] (NotUsed), or clears those outside
    // (Inside) or inside (Outside) the range; the changed columns are saved to the project's store.
    public static void setLimits(String column, double min, double max, LimitMode mode) {
        for (DataTable t : tables(true, true)) {
            if (!t.hasColumn(column)) continue;
            int col = t.getColumnIndex(column);
            for (int r = 0; r < t.getRowCount(); r++) {
                if (!t.hasValue(r, col)) continue;
                double v = t.getDouble(r, col);
                // Both bounds count as inside, so in Inside mode a value equal to min or max is
                // kept.
                boolean inside = v >= min && v <= max;
                // NotUsed clamps: with [0, 10], -3 becomes 0 and 12 becomes 10; the other modes
                // store NaN, the no-value marker.
                if (mode == LimitMode.NotUsed) t.setDouble(r, col, Math.max(min, Math.min(max, v)));
                else if (mode == LimitMode.Inside ? !inside : inside) t.setDouble(r, col, Double.NaN);
            }
            // A failed save is logged and the next table is still handled; the values already
            // changed in memory stay changed.
            try {
                AppContext3.getInstance().getDataStore().saveColumn(t, column);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    // Direction (radians) of the line the primary table's points lie along (their principal axis).
    public static double angle() {
        DataTable t = AppContext3.getInstance().getPrimaryTable();
        if (t == null || t.getColumnCount() < 2 || t.getRowCount() < 2) return 0.0;
        int n = t.getRowCount(), m = 0;
        double mx = 0, my = 0;
        for (int r = 0; r < n; r++) {
            if (!t.hasValue(r, 0) || !t.hasValue(r, 1)) continue;
            mx += t.getDouble(r, 0);
            my += t.getDouble(r, 1);
            m++;
        }
        // Fewer than two rows with both x and y give no direction, so 0 is returned.
        if (m < 2) return 0.0;
        mx /= m;
        my /= m;
        double sxx = 0, syy = 0, sxy = 0;
        for (int r = 0; r < n; r++) {
            if (!t.hasValue(r, 0) || !t.hasValue(r, 1)) continue;
            double dx = t.getDouble(r, 0) - mx, dy = t.getDouble(r, 1) - my;
            sxx += dx * dx;
            syy += dy * dy;
            sxy += dx * dy;
        }
        // Half the atan2 of (2sxy, sxx - syy) lies in [-pi/2, pi/2]. Example: points on y = x give
        // sxx = syy = sxy, so atan2(2s, 0) = pi/2 and the angle pi/4.
        return 0.5 * Math.atan2(2 * sxy, sxx - syy);
    }

    // Fits the grid to the column's values at the points of the primary (and with both, secondary) table.
    protected static Config4 fill(Config4 grid, String column, boolean both) {
        for (DataTable t : tables(true, both)) {
            // A table without the column, or without x and y columns, adds no points.
            if (!t.hasColumn(column) || t.getColumnCount() < 2) continue;
            int col = t.getColumnIndex(column);
            for (int r = 0; r < t.getRowCount(); r++)
                if (t.hasValue(r, col) && t.hasValue(r, 0) && t.hasValue(r, 1))
                    grid.addPoint(t.getDouble(r, 0), t.getDouble(r, 1), (float) t.getDouble(r, col), 1f);
        }
        // The grid is solved once after all points are added, also when none were.
        grid.solve(2);
        return grid;
    }

    // The column as a grid with cells of cellX by cellY over the extent of the points.
    public static Config4 loadGrid(double cellX, double cellY, String column, boolean both) throws Exception {
        Axis x = new Axis(), y = new Axis();
        // The column-count test ends the row loop at once for a table without x and y columns.
        for (DataTable t : tables(true, both))
            for (int r = 0; t.getColumnCount() >= 2 && r < t.getRowCount(); r++)
                if (t.hasValue(r, 0) && t.hasValue(r, 1)) {
                    x.include(t.getDouble(r, 0));
                    y.include(t.getDouble(r, 1));
                }
        return fill(grid(x, y, cellX, cellY), column, both);
    }

    // A grid with cells of cellX by cellY over the extent x by y; 1 x 1 at the origin where there is none.
    public static Config4 grid(Axis x, Axis y, double cellX, double cellY) throws Exception {
        // loadGrid includes x and y from the same points, so testing x alone is enough there.
        if (!x.isValid()) return new Config4(1, 1, 0, 0, cellX, cellY);
        // Example: x from 0 to 95 with cellX 10 gives 1 + ceil(9.5) = 11 cells, so the largest x
        // still falls inside.
        int nx = 1 + (int) Math.ceil((x.getMax() - x.getMin()) / cellX);
        int ny = 1 + (int) Math.ceil((y.getMax() - y.getMin()) / cellY);
        return new Config4(nx, ny, x.getMin(), y.getMin(), cellX, cellY);
    }

    // The column as a map layer on the project's grid.
    public static Config4 loadLayer(String column) throws Exception {
        return fill(AppContext3.getInstance().createGrid(), column, false);
    }

    public static Config4 create(String column) throws Exception { return loadLayer(column); }
    public static Config4 find(String column) throws Exception { return loadLayer(column); }

    // A series of the column of the primary table (x from its first column).
    public static ChartSeries createSeries(String column) {
        return series(AppContext3.getInstance().getPrimaryTable(), column);
    }

    // The same series from the profile key: the project's stored table of that name.
    public static ChartSeries createProfileSeries(String column, String key) throws Exception {
        return series(AppContext3.getInstance().getDataStore().loadTable(key, key, LabelNames.ALL), column);
    }

    protected static ChartSeries series(DataTable table, String column) {
        ChartSeries s = new ChartSeries();
        s.setData(table);
        s.setYColumn(column);
        s.setTitle(column);
        return s;
    }

    // The profiles to choose from: the tables of the project's store.
    public static ArrayList<String> getProfileKeys() throws Exception {
        return AppContext3.getInstance().getDataStore().getTableNames();
    }

    // Checks a line of grid points (first two columns x, y): every point has both values and, when
    // contiguous, lies within radius of the one before. Throws where it does not.
    public static void verify(DataTable grid, double radius, boolean contiguous) throws Exception {
        for (int r = 0; r < grid.getRowCount(); r++) {
            // The exception message is the index of the failing row.
            if (!grid.hasValue(r, 0) || !grid.hasValue(r, 1)) throw new Exception(Integer.toString(r));
            // Row 0 has no predecessor; each later row is measured against row r - 1.
            if (contiguous && r > 0 && Math.hypot(grid.getDouble(r, 0) - grid.getDouble(r - 1, 0),
                    grid.getDouble(r, 1) - grid.getDouble(r - 1, 1)) > radius)
                throw new Exception(Integer.toString(r));
        }
    }
}
