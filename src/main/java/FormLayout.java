/*
 * Lays out a panel with GridBagLayout inside an empty margin border. A title adds a titled border
 * outside that margin. Every add, addCell, addItem and addRow variant ends in place, which puts
 * one component in a cell that fills it both ways, with 2-pixel insets, and revalidates the panel.
 * The weights decide how spare width and height are shared among cells. All these methods take the
 * row before the column and weightY before weightX, the reverse of the gridx, gridy, weightx,
 * weighty order of GridBagConstraints.
 */
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

// Grid form: cells placed by row and column, each with a vertical and a horizontal share of extra space.
@SuppressWarnings("serial")
public class FormLayout extends JPanel {

    public FormLayout(int margin, String title) {
        super(new GridBagLayout());
        Border border = BorderFactory.createEmptyBorder(margin, margin, margin, margin);
        // The compound border puts the titled border outside and the empty margin inside it.
        setBorder(title == null ? border : BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), border));
    }

    public void place(Component c, int row, int col, double weightY, double weightX) {
        GridBagConstraints g = new GridBagConstraints();
        // The arguments come row first, but gridx is the column and gridy the row.
        g.gridx = col;
        g.gridy = row;
        g.weightx = weightX;
        g.weighty = weightY;
        g.fill = GridBagConstraints.BOTH;
        g.insets = new Insets(2, 2, 2, 2);
        super.add(c, g);
        // Revalidates after each addition, so components added after the panel is shown are laid
        // out again.
        revalidate();
    }

    public void add(Component c, int row, int col, double weightY, double weightX) { place(c, row, col, weightY, weightX); }
    public void addCell(Component c, int row, int col, double weightY, double weightX) { place(c, row, col, weightY, weightX); }
    public void addCellWeighted(Component c, int row, int col, double weightY, double weightX) { place(c, row, col, weightY, weightX); }
    public void addItem(Component c, int row, int col, double weightY, double weightX) { place(c, row, col, weightY, weightX); }
    /**
     * With both weights 0 the cell keeps its preferred size and takes no spare space.
     */
    public void addCell(Component c, int row, int col) { place(c, row, col, 0, 0); }

    /**
     * The int weights widen to double before place is called.
     */
    public JLabel addLabel(String text, int row, int col, int weightY, int weightX) {
        JLabel label = new JLabel(text);
        place(label, row, col, weightY, weightX);
        return label;
    }

    // a row of cells from column 0; the first (the label) keeps its width, the others share the rest
    public void addRow(int row, Component... cells) {
        for (int i = 0; i < cells.length; i++) {
            // For example, addRow(2, label, field, button) puts label at column 0 with weightX 0,
            // and field and button at columns 1 and 2 with weightX 1 each, so the two split the
            // spare width equally. weightY is 0 for all of them, so the row never grows in height.
            place(cells[i], row, i, 0, i == 0 ? 0 : 1);
        }
    }

    public void addRow(int row, Component a, Component b, Component c, int weightA, int weightB, int weightC) {
        // Unlike the varargs form, each of the three cells gets a horizontal weight chosen by the
        // caller.
        place(a, row, 0, 0, weightA);
        place(b, row, 1, 0, weightB);
        place(c, row, 2, 0, weightC);
    }

    public void add(int row, Component label, Component field) { addRow(row, label, field); }
    public void setRow(int row, Component label, Component field) { addRow(row, label, field); }
    public void addField(int row, Component label, Component field) { addRow(row, label, field); }
}
