/*
 * Shows a comment field and a table with one row per session attribute: an editable check box in
 * column 0, with the name and the header type read-only. The constructor registers the panel as
 * the context's attribute selector. commit() copies the comment into the context, sets the project
 * name from the first file if there is one, and rebuilds the selection from the checked rows.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

// Import wizard card: the project's comment and the trace header words to import (all checked at first).
public class HeaderPanel extends BoxPanel {
    protected final AppContext2 context;
    protected final JTextField commentField = new JTextField();
    protected final DefaultTableModel model = new DefaultTableModel(new Object[] {"", "", ""}, 0) {
        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }
    };
    /**
     * Empty until commit() runs; getSelection returns the table built by the latest commit.
     */
    protected AttributeTable selection = new AttributeTable();

    public HeaderPanel(AppContext2 context) {
        super(Orientation.Vertical, 3, null);
        this.context = context;
        context.attributeSelector = this;
        addComponent(commentField, 0);
        // Rows are added in attribute order so that row i stands for attribute i, which commit()
        // relies on when it maps checked rows back to attributes.
        for (AttributeTable.Attribute a : context.session.attributes) {
            model.addRow(new Object[] {Boolean.TRUE, a.name, a.headerType.name()});
        }
        addComponent(new JScrollPane(new JTable(model)), 10);
    }

    @Override
    public void commit() {
        context.comment = commentField.getText();
        if (!context.files.isEmpty()) {
            context.projectName = ValueGroup.nextProjectName(context.files.get(0));
        }
        // A fresh table on each commit, so rows unchecked since the last commit drop out.
        selection = new AttributeTable();
        for (int i = 0; i < model.getRowCount(); i++) {
            if (Boolean.TRUE.equals(model.getValueAt(i, 0))) {
                selection.attributes.add(context.session.attributes.get(i));
            }
        }
    }

    // The checked header words.
    public AttributeTable getSelection() {
        return selection;
    }
}
