/*
 * Adapts a DataTable to Swing's table model, reading counts, names and cells from it on every
 * call. It fires no change events itself.
 */
import javax.swing.table.AbstractTableModel;

// Shows a DataTable in a JTable: its columns and rows as they are.
public class RecordTableModel extends AbstractTableModel {
    protected final DataTable table;

    public RecordTableModel(DataTable table) {
        this.table = table;
    }

    @Override
    public int getRowCount() {
        // A null table gives an empty grid, so JTable never asks for column names or cells.
        return table == null ? 0 : table.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return table == null ? 0 : table.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return table.getColumnName(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (table.getColumnType(column) == ColumnType.Text) {
            return table.getString(row, column);
        }
        // A numeric cell without a value shows as empty (null); any other numeric cell is a boxed
        // Double.
        return table.hasValue(row, column) ? (Object) table.getDouble(row, column) : null;
    }
}
