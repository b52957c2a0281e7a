/*
 * Ends editing on the held editor whenever any action event arrives.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditStopListener implements ActionListener {
    final CellEditor editor;

    EditStopListener(CellEditor editor) {
    	this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	editor.fireEditingStopped();
    }
}
