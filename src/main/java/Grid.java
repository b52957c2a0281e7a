import java.util.ArrayList;
import javax.swing.JComponent;

// A grid of cells: the components placed in it (LayoutCell) and the cells' geometry (Cell).
public class Grid {
    protected final ArrayList<LayoutCell> components = new ArrayList<>();

    public LayoutCell place(JComponent component, int column, int rowSpan) {
        LayoutCell cell = new LayoutCell(this, component, column, rowSpan);
        components.add(cell);
        return cell;
    }

    public Cell newCell() {
        return new Cell(this);
    }
}
