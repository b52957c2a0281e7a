/*
 * Lays out a label on the west and a text field in the centre of a BorderLayout panel, and reports
 * changes to an owner. Pressing Enter in the field, choosing a file, or clicking the export button
 * each call fire, which hands the panel and a value to the owner's onChanged. Both public
 * constructors run the private one first, so the label, field and owner are in place before any
 * buttons are added on the east.
 */
import java.awt.BorderLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

// A labelled text field, optionally with a button that browses for a file (or folder) and one that asks for an export;
// tells its owner of each change.
public class DataBinding extends JPanel {
    /**
     * Static, so the export button of every panel sends the same value; the lambda reads it at
     * click time, so a later assignment also affects existing buttons.
     */
    public static String exportAction = "";
    public boolean editable = true;
    public boolean required = true;
    protected final ChangeListener3 owner;
    /**
     * isEditable reads the editable flag on each call, so changing editable takes effect without
     * calling setEditable.
     */
    protected final JTextField field = new JTextField() {
        @Override
        public boolean isEditable() {
            return editable;
        }
    };

    public DataBinding(boolean folders, boolean export, int gap, String label, ChangeListener3 owner) {
        this(label, gap, owner);
        JButton browse = new JButton(UIManager.getIcon("FileView.directoryIcon"));
        browse.addActionListener(e -> {
            // The chooser opens at the path currently typed in the field.
            JFileChooser chooser = new JFileChooser(getPath());
            chooser.setFileSelectionMode(folders ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
            if (chooser.showDialog(this, null) == JFileChooser.APPROVE_OPTION) {
                setValue(chooser.getSelectedFile().getPath());
                // setText does not raise an ActionEvent on the field, so the chosen path is
                // reported to the owner here explicitly.
                fire(getPath());
            }
        });
        JPanel buttons = new JPanel(new BorderLayout(gap, gap));
        buttons.add(browse, BorderLayout.WEST);
        if (export) {
            JButton exportButton = new JButton(UIManager.getIcon("FileView.floppyDriveIcon"));
            exportButton.addActionListener(e -> fire(exportAction));
            buttons.add(exportButton, BorderLayout.EAST);
        }
        add(buttons, BorderLayout.EAST);
    }

    public DataBinding(boolean folders, int gap, String label, ChangeListener3 owner) {
        this(label, gap, owner);
    }

    private DataBinding(String label, int gap, ChangeListener3 owner) {
        super(new BorderLayout(gap, gap));
        this.owner = owner;
        add(new JLabel(label), BorderLayout.WEST);
        add(field, BorderLayout.CENTER);
        // A JTextField's action listener runs when Enter is pressed, so typing alone reports
        // nothing until then.
        field.addActionListener(e -> fire(getValue()));
    }

    protected void fire(Object data) {
        // Without an owner, every event is dropped.
        if (owner != null) {
            owner.onChanged(this, data);
        }
    }

    public String getValue() {
        return field.getText();
    }

    public String getText() {
        return getValue();
    }

    public String getPath() {
        return getValue();
    }

    public String getFilePath() {
        return getValue();
    }

    public void setValue(String value) {
        field.setText(value);
    }
}
