import javax.swing.JTextField;

// A titled text field for a format text (e.g. the column layout of a geometry file).
public class FormatField extends FormLayout {
    protected final JTextField textField = new JTextField(12);

    public FormatField(int margin, String title) {
        super(margin, title);
        place(textField, 0, 0, 0, 1);
    }

    public String getValue() {
        return textField.getText();
    }
}
