/**
 * Holds a cell's row, column, position and size, all starting at zero, and its owning Grid.
 */
public class Cell {
    public int row, column;
    public double x, y;
    public double width, height;
    final Grid owner;

    public Cell(Grid grid) {
        owner = grid;

        row = 0;
        column = 0;
        x = 0.0;
        y = 0.0;
        width = 0.0;
        height = 0.0;
    }

    public static int created = 0;
}
