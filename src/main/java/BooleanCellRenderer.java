/*
 * Renders every boolean cell with this one check box: each call sets its tick and background for
 * the cell and returns the same component.
 */
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// Shows a boolean cell as a check box.
public class BooleanCellRenderer extends JCheckBox implements TableCellRenderer {
    public BooleanCellRenderer() {
        setHorizontalAlignment(CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        // Only Boolean.TRUE ticks the box; null or any other value leaves it clear.
        setSelected(Boolean.TRUE.equals(value));
        setBackground(selected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
