import java.awt.Color;
import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// Shows a colour cell as a swatch, optionally with a border in the table's background (selection) colour.
public class ColorRenderer extends JLabel implements TableCellRenderer {
    protected final boolean bordered;

    public ColorRenderer(boolean bordered) {
        this.bordered = bordered;
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
            int row, int column) {
        setBackground((Color) value);
        if (bordered) {
            Color edge = selected ? table.getSelectionBackground() : table.getBackground();
            setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, edge));
        }
        return this;
    }
}
