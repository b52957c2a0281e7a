/*
 * Table cell renderer that paints each cell as an opaque button showing the value's text. Selected
 * cells use the table's selection colours unless CellValue.selectionMode is nonzero; in that case,
 * and for unselected cells, the table's foreground and a UIManager colour looked up under colorKey
 * are used.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class SelectionRenderer extends JButton implements TableCellRenderer {

    /**
     * UIManager key for the background colour, built at class load by XORing each character with a
     * mask picked by its index modulo 5.
     */
    private static final String colorKey;

    static {
        // the key string is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 27;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        colorKey = new String(chars).intern();
    }

    public SelectionRenderer() {
        // Without opacity the button would not paint the background colours set during rendering.
        setOpaque(true);
    }
    
    /**
     * The same component is returned for every cell, so colours and text are reset on each call;
     * otherwise one cell's look would carry over to the next.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            
            if (CellValue.selectionMode != 0) {
                setForeground(table.getForeground());
                setBackground(UIManager.getColor(colorKey));
            }
            
        } else {
            setForeground(table.getForeground());
            setBackground(UIManager.getColor(colorKey));
        }
        setText((value == null) ? "" : value.toString());
        return this;
    }
}
