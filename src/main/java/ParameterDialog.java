/*
 * Builds one labelled text field per label, in label order, when constructed; showDialog then
 * shows the caller's message above that form in an OK/Cancel dialog and records in accepted
 * whether OK was chosen. getValue(i, ...) reads the field of the i-th label, using the default for
 * bad text and clamping the result to its range.
 */
import java.awt.Component;
import java.util.ArrayList;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

// A modal dialog of labelled number fields; getValue reads a field within its range.
public class ParameterDialog {
    public boolean accepted;
    protected final Component owner;
    protected final String title;
    protected final ArrayList<JTextField> fields = new ArrayList<>();
    protected final FormLayout form = new FormLayout(5, null);

    public ParameterDialog(Component owner, String title, String... labels) {
        this.owner = owner;
        this.title = title;
        for (int i = 0; i < labels.length; i++) {
            JTextField field = new JTextField(10);
            fields.add(field);
            form.addRow(i, new JLabel(labels[i]), field);
        }
    }

    // Shows the dialog, the message above the fields.
    public void showDialog(String message) {
        Object[] content = {message, form};
        // accepted is false both for Cancel and for closing the dialog, since only OK_OPTION sets
        // it.
        accepted = JOptionPane.showConfirmDialog(owner, content, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    public double getValue(int index, double def, double min, double max) {
        return NumberParser.parseDouble(fields.get(index), def, min, max);
    }
}
