import java.awt.GridLayout;
import java.util.ArrayList;
import javax.swing.JDialog;
import javax.swing.JPanel;

// A dialog editing entries, one ControlRow of controls for each.
public class EntryEditorDialog extends JDialog {
    protected final ArrayList<ControlRow> rows = new ArrayList<>();
    protected final JPanel rowPanel = new JPanel(new GridLayout(0, 5));

    public EntryEditorDialog() {
        getContentPane().add(rowPanel);
    }

    public ControlRow addRow() {
        ControlRow row = new ControlRow(this);
        rowPanel.add(row.button);
        rowPanel.add(row.primaryControl);
        rowPanel.add(row.secondaryControl);
        rowPanel.add(row.textField);
        rowPanel.add(row.tertiaryControl);
        rows.add(row);
        return row;
    }
}
