/*
 * Fills a combo box with the first table's column names and shows it with a text field in an
 * OK/Cancel dialog. The result counts as accepted only when OK is pressed, a column is selected
 * and the new name is not blank. Callers read getOldName and getNewName after checking isAccepted.
 */
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

// Asks which column of a layered model to rename (old name) and its new name.
public class RenameDialog {
    protected final JComboBox<String> oldCombo = new JComboBox<>();
    protected final JTextField newField = new JTextField(20);
    protected boolean accepted;

    public RenameDialog(Dataset dataset) {
        for (String name : dataset.getFirstTable().getColumnNames()) {
            oldCombo.addItem(name);
        }
    }

    public void showDialog() {
        BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);
        FormLayout form = panel.addForm(3, null, 0);
        form.addRow(0, new JLabel(), oldCombo);
        form.addRow(1, new JLabel(), newField);
        // A blank or whitespace-only new name, such as "  ", counts the same as Cancel.
        accepted = JOptionPane.showConfirmDialog(null, panel, null, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION
                && oldCombo.getSelectedItem() != null && !newField.getText().trim().isEmpty();
    }

    public boolean isAccepted() {
        return accepted;
    }

    public String getOldName() {
        return (String) oldCombo.getSelectedItem();
    }

    public String getNewName() {
        // Trimmed in the same way as the check in showDialog.
        return newField.getText().trim();
    }
}
