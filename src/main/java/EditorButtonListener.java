import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The button of a StatusCellEditor: a click ends the edit, which acts on the cell's entry.
public class EditorButtonListener implements ActionListener {
    protected final StatusCellEditor editor;

    public EditorButtonListener(StatusCellEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.fireEditingStopped();
    }
}
