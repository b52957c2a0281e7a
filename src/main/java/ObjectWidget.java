/*
 * Builds a vertical panel whose scroll pane shows, in a JTable, the project table named by the
 * session's selection. That table is loaded only once, when the widget is built, and any failure
 * while loading is logged and leaves the view empty. showTable wraps the loaded table in a
 * read-only model that asks the table for its counts and names on each call and reads every cell
 * as a string.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

// Shows the object selected in the session (AppContext3.selection, the project table chosen in the
// selection dialog): the rows of that table of the project's database.
public class ObjectWidget extends BoxPanel {
    protected final JTable view = new JTable();

    public ObjectWidget() {
        super(Orientation.Vertical, 3, null);
        addComponent(new JScrollPane(view), 10);
        try {
            AppContext3 context = AppContext3.getInstance();
            if (context.selection != null && context.isReady()) {
                // The selection's text is passed as both arguments of loadTable; nothing is loaded
                // when there is no selection or the context is not ready.
                showTable(context.getDataStore().loadTable(context.selection.toString(), context.selection.toString(), null));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void showTable(DataTable table) {
        view.setModel(new AbstractTableModel() {
            public int getRowCount() {
                return table.getRowCount();
            }

            public int getColumnCount() {
                return table.getColumnCount();
            }

            public String getColumnName(int col) {
                return table.getColumnName(col);
            }

            public Object getValueAt(int row, int col) {
                return table.getString(row, col);
            }
        });
    }
}
