// A table of records whose columns can be copied one by one into another table.
public class RecordTable extends DataTable {
    // Empties target and gives it one row per record; false when there are no records.
    public boolean prepare(DataTable target) {
        target.clearRows(false);
        for (int row = 0; row < getRowCount(); row++) {
            target.addRow();
        }
        return getRowCount() > 0;
    }

    // Adds the named column to target, filled with this table's values from row first on.
    public void addRecord(DataTable target, String column, int first) {
        int from = getColumnIndex(column);
        int to = target.addColumn(column, getColumnType(from));
        for (int row = first; row < Math.min(getRowCount(), target.getRowCount()); row++) {
            if (getColumnType(from) == ColumnType.Text) {
                target.setValue(row, to, getString(row, from));
            } else {
                target.setDouble(row, to, getDouble(row, from));
            }
        }
    }
}
