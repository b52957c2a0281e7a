// A grid of cells: owner of the cells (Cell) and components (LayoutCell) placed in it.
public class Grid {
}
