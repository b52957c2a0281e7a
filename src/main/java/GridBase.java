// A regular grid of rows (along x) and columns (along y) over a rectangle; locate() finds the cell of a point.
public class GridBase {
    public int rows, columns, cellRow, cellColumn;
    public double minX, minY, maxX, maxY;

    public void locate(double x, double y) {
        cellRow = Math.max(0, Math.min(rows - 1, (int) ((x - minX) / (maxX - minX) * rows)));
        cellColumn = Math.max(0, Math.min(columns - 1, (int) ((y - minY) / (maxY - minY) * columns)));
    }

    public int lowerRow(int row, int radius) { return Math.max(0, row - radius); }
    public int upperRow(int row, int radius) { return Math.min(rows - 1, row + radius); }
    public int lowerColumn(int column, int radius) { return Math.max(0, column - radius); }
    public int upperColumn(int column, int radius) { return Math.min(columns - 1, column + radius); }
}
