// The program-wide events (see Dispatcher). Also reads and writes the values of the rows a report job
// scans: the table being scanned in this thread (ReportTask.scan sets it with setTable), row a row of it.
public enum ChangeEvent2 {
    ProfileSemblanceRecomputed, HvaComputed, ProjectPolygonModified, ColumnsModified, TraceTableReloaded,
    PrimaryRowSelected, SecondaryRowSelected;

    private static final ThreadLocal<ColumnTable2> TABLE = new ThreadLocal<>();

    public static void setTable(ColumnTable2 table) {
        TABLE.set(table);
    }

    public static int columnIndex(String name) {
        return TABLE.get().columnIndex(name);
    }

    public static double getValue(long row, int column) {
        return TABLE.get().getValue(row, column);
    }

    public static float getFloat(long row, int column) {
        return TABLE.get().getFloat(row, column);
    }

    public static float get(long row, int column) { return getFloat(row, column); }

    public static int getInt(long row, int column) {
        return TABLE.get().getInt(row, column);
    }

    public static void set(long row, int column, float value) {
        TABLE.get().setFloat(row, column, value);
    }
}
