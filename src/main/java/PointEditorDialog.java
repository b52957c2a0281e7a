/*
 * Reads the feature's value at the dataset's cursor, lets the user edit it in a confirm dialog
 * beside a type selector bound to the readout label, and then parses the typed text back into
 * value. Callers construct the dialog, call showDialog, and then read isAccepted, getValue and
 * getLabel.
 */
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

// Edits the value of a layer property (feature) at the model's cursor point; getLabel is the readout
// that the model writes the new value into.
public class PointEditorDialog {
    protected final JTextField valueField = new JTextField(15);
    protected final ReadoutLabel label = new ReadoutLabel();
    protected boolean accepted;
    protected double value;

    public PointEditorDialog(Feature feature, Dataset dataset) {
        CursorPosition cursor = dataset.getCursorPosition();
        double[] values = cursor.byRow ? feature.rowValues : feature.columnValues;
        // A cursor index outside the chosen array, such as -1 or values.length, falls back to 0.0
        // instead of throwing.
        value = cursor.index >= 0 && cursor.index < values.length ? values[cursor.index] : 0.0;
        valueField.setText(Double.toString(value));
        label.depth = dataset.getLayerCount();
    }

    public void showDialog() {
        BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);
        panel.addLabeledField(new JLabel(), 0, valueField, 10);
        TypeSelectorPanel types = new TypeSelectorPanel(label);
        panel.addComponent(types, 0);
        accepted = JOptionPane.showConfirmDialog(null, panel, null, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
        if (accepted) {
            // The type selector writes into the label only when OK was pressed.
            types.apply();
        }
        // The text is parsed on OK and on Cancel alike, with the previous value as the fallback
        // and -1e20..1e20 as the range passed to the parser.
        value = NumberParser.parseDouble(valueField, value, -1.0E20, 1.0E20);
    }

    public boolean isAccepted() {
        return accepted;
    }

    public double getValue() {
        return value;
    }

    public ReadoutLabel getLabel() {
        return label;
    }
}
