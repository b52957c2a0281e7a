import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

// Edits a boolean cell with a check box; the edit ends as soon as the box is clicked.
public class CellEditor extends DefaultCellEditor {
    public CellEditor(JCheckBox box) {
        super(box);
        box.setHorizontalAlignment(JCheckBox.CENTER);
        box.addActionListener(new EditStopListener(this));
    }

    @Override
    public void fireEditingStopped() {
        super.fireEditingStopped();
    }
}
