/*
 * load stores the table, the row and a snapshot of that row's values as strings. The anonymous
 * model turns the row sideways: each table column becomes a display row of name and value. An edit
 * is written to the table at once with setValue. cancelEdits writes the snapshot back, so it
 * undoes every edit made since the last load. loadPrimary and loadSecondary only choose the table
 * and translate the series index into a row.
 */
import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

// Edits the values of one series' row of the project's primary (shot) or secondary table: a row per column,
// name and value; edits go to the table at once and cancelEdits puts back the values as loaded.
public class EditorPanel extends JPanel {
    protected DataTable table;
    protected Dataset2 dataset;
    protected int row = -1;
    protected String[] loaded = new String[0];

    protected final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            // Row -1 shows an empty editor; otherwise there is one display row per table column.
            return row < 0 ? 0 : table.getColumnCount();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int c) {
            return "";
        }

        public Object getValueAt(int r, int c) {
            // r is a column index of the table; row is the fixed table row being edited.
            return c == 0 ? table.getColumnName(r) : table.getString(row, r);
        }

        public boolean isCellEditable(int r, int c) {
            return c == 1;
        }

        public void setValueAt(Object value, int r, int c) {
            // The value is stored as its string form, with no parsing.
            table.setValue(row, r, String.valueOf(value));
        }
    };

    public EditorPanel() {
        super(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }

    public void loadPrimary(Dataset2 dataset, int seriesIndex) {
        AppContext3 c = AppContext3.getInstance();
        // The position of seriesIndex in the primary index list is used as the table row.
        load(dataset, c.getPrimaryTable(), c.getPrimaryIndex().indexOf(seriesIndex));
    }

    public void loadSecondary(Dataset2 dataset, int seriesIndex) {
        AppContext3 c = AppContext3.getInstance();
        load(dataset, c.getSecondaryTable(), c.getSecondaryIndex().indexOf(seriesIndex));
    }

    protected void load(Dataset2 dataset, DataTable table, int row) {
        this.dataset = dataset;
        this.table = table;
        this.row = row;
        // One snapshot entry per column. With row -1 the snapshot is empty, so cancelEdits then
        // writes nothing.
        loaded = new String[row < 0 ? 0 : table.getColumnCount()];
        for (int col = 0; col < loaded.length; col++) {
            loaded[col] = table.getString(row, col);
        }
        // Tells the JTable that the row count and every value may have changed.
        model.fireTableDataChanged();
    }

    public void cancelEdits() {
        for (int col = 0; col < loaded.length; col++) {
            table.setValue(row, col, loaded[col]);
        }
        model.fireTableDataChanged();
    }
}
