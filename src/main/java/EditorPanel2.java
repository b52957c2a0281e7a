import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

// Edits the rows of a layered model (Config) of the picks or the traces in a table: one row a layer, one
// column a value of the row; an edit goes into the model and tells its listeners.
public class EditorPanel2 extends JPanel {
    // the surface row and the 6 layers the calibrator keeps columns for (rows switched off stay unused)
    protected static final int ROWS = 7;
    protected final Config model;
    protected final JTable table;

    protected final AbstractTableModel tableModel = new AbstractTableModel() {
        public int getRowCount() {
            return model.rows.size();
        }

        public int getColumnCount() {
            return Config.ROW;
        }

        public Object getValueAt(int r, int c) {
            return model.rows.get(r)[c];
        }

        public boolean isCellEditable(int r, int c) {
            return true;
        }

        public Class<?> getColumnClass(int c) {
            return Double.class;
        }

        public void setValueAt(Object value, int r, int c) {
            model.rows.get(r)[c] = ((Number) value).doubleValue();
            for (ChangeListener3 listener : model.listeners) {
                listener.onChanged(model, null);
            }
        }
    };

    public EditorPanel2(Config model, Context context) {
        super(new BorderLayout());
        this.model = model;
        fillRows();
        table = new JTable(tableModel);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    protected void fillRows() {
        while (model.rows.size() < ROWS) {
            model.rows.add(new double[Config.ROW]);
        }
    }

    public void reloadRows() {
        fillRows();
        tableModel.fireTableDataChanged();
    }

    public void stopEditing() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    // ends an edit in progress when the dialog closes
    public void release() {
        stopEditing();
    }
}
