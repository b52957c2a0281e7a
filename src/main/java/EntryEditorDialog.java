import javax.swing.JDialog;

// The dialog a ControlRow of entry controls belongs to.
public class EntryEditorDialog extends JDialog {
}
