/*
 * Keeps two lists of the same column names: available only shows them, while the selection in
 * selected marks the columns to load. setAvailableColumns replaces both lists' contents and then
 * reapplies the previous selection. If setSelectedColumns ran before any names existed, it
 * reapplies the selection saved in pending instead. getRecordTable builds a new copy of the
 * workspace table on every call, and that copy shares this view's controls dispatcher. Once a
 * selection change settles, the ColumnList's own dispatcher fires.
 */
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

// Column chooser of an analysis tab: the available columns on the left, the columns to load on the right
// (selected in a list of all columns), and the records (the project's trace table) they are loaded from.
public class SplitView {
    // the list of columns to load; its selection is the chosen columns
    public static class ColumnList extends JList<String> {
        protected final ChangeDispatcher listModel = new ChangeDispatcher();

        public ColumnList() {
            getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            addListSelectionListener(e -> {
                // Fires only when the selection stops adjusting, so a mouse drag over many rows
                // notifies listeners once rather than once per row.
                if (!e.getValueIsAdjusting()) {
                    listModel.fire(this, null);
                }
            });
        }

        public ChangeDispatcher getListModel() { return listModel; }

        /**
         * Returns a new list each call, so callers can change it without touching the list's
         * selection.
         */
        public ArrayList<String> getSelectedItems() { return new ArrayList<>(getSelectedValuesList()); }

        public ArrayList<String> getLines() { return getSelectedItems(); }
    }

    // the records, copied from the project's trace table when asked for
    public static class Records extends RecordTable {
        protected final ChangeDispatcher controls;

        public Records(ChangeDispatcher controls) { this.controls = controls; }

        public ChangeDispatcher getControls() { return controls; }
    }

    protected final JList<String> available = new JList<>();
    protected final ColumnList selected = new ColumnList();
    protected final ChangeDispatcher controls = new ChangeDispatcher();
    // columns asked for before any column was available; applied once the columns are set
    private List<?> pending;

    public SplitView(boolean availableEnabled, boolean selectedEnabled, Object setup) {
        available.setEnabled(availableEnabled);
        selected.setEnabled(selectedEnabled);
        // At construction the list is still empty, so a List setup only ends up in pending and is
        // applied by the first setAvailableColumns.
        if (setup instanceof List) {
            setSelectedColumns(setup);
        }
    }

    public ColumnList getInput() { return selected; }
    public ColumnList getColumnList() { return selected; }

    public Records getRecordTable() {
        Records records = new Records(controls);
        // Any exception is logged and the records built so far are returned, so the result can
        // hold fewer rows or columns than the source.
        try {
            DataTable source = AppContext3.getInstance().getWorkspace().getTable();
            for (int c = 0; c < source.getColumnCount(); c++) {
                records.addColumn(source.getColumnName(c), source.getColumnType(c));
            }
            for (int r = 0; r < source.getRowCount(); r++) {
                records.addRow();
                for (int c = 0; c < source.getColumnCount(); c++) {
                    // Text columns are copied as strings and every other type as doubles.
                    if (source.getColumnType(c) == ColumnType.Text) {
                        records.setValue(r, c, source.getString(r, c));
                    } else {
                        records.setDouble(r, c, source.getDouble(r, c));
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return records;
    }

    public JScrollPane getLeftComponent() { return new JScrollPane(available); }
    public JScrollPane getRightComponent() { return new JScrollPane(selected); }

    public void setAvailableColumns(Object columns) {
        // Must be read before setListData, because replacing the model drops the current
        // selection.
        List<?> keep = pending != null ? pending : selected.getSelectedValuesList();
        // Each element becomes a name through String.valueOf, so a null element becomes the text
        // null.
        String[] names = ((List<?>) columns).stream().map(String::valueOf).toArray(String[]::new);
        available.setListData(names);
        selected.setListData(names);
        setSelectedColumns(keep);
    }

    public void setSelectedColumns(Object columns) {
        List<?> names = (List<?>) columns;
        // Saves the request only while the list is empty. For example, [a, b] on an empty list
        // stores pending and selects nothing; a later setAvailableColumns([a, b, c]) selects rows
        // 0 and 1 and clears pending.
        pending = selected.getModel().getSize() == 0 ? names : null;
        ArrayList<Integer> rows = new ArrayList<>();
        for (int i = 0; i < selected.getModel().getSize(); i++) {
            // Requested names that are not in the list are ignored.
            if (names.contains(selected.getModel().getElementAt(i))) {
                rows.add(i);
            }
        }
        selected.setSelectedIndices(rows.stream().mapToInt(Integer::intValue).toArray());
    }

    public void setAvailableEnabled(boolean enabled) { available.setEnabled(enabled); }
    public void setSelectedEnabled(boolean enabled) { selected.setEnabled(enabled); }
}
