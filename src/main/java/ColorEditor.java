/*
 * Lets a table cell holding a Color be edited through a button: getTableCellEditorComponent loads
 * the cell's colour into the button, a click opens the colour chooser, and the chosen colour
 * becomes the editor value.
 */
import java.awt.Color;
import java.awt.Component;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

// Edits a colour cell: a click opens the colour chooser on the cell's colour.
public class ColorEditor extends AbstractCellEditor implements TableCellEditor {
    protected final JButton button = new JButton();
    protected Color color;

    public ColorEditor() {
        button.setBorderPainted(false);
        button.addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(button, "", color);
            // Cancelling returns null, so the old colour is kept; editing stops either way.
            if (chosen != null) color = chosen;
            fireEditingStopped();
        });
    }

    @Override
    public Object getCellEditorValue() {
        return color;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
        color = (Color) value;
        button.setBackground(color);
        return button;
    }
}
