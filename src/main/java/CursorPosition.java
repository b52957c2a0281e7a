// Where a dataset's cursor is: a row index (byRow) or a column index.
public class CursorPosition {
    public boolean byRow;
    public int index = -1;
}
