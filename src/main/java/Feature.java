import java.util.stream.IntStream;

// One property (ColumnKind) of a layer: its value and number at each row and each column of the layer's data.
public class Feature {
    protected final Layer layer;
    protected final ColumnKind kind;
    public double[] rowValues = new double[0];
    public int[] rowNumbers = new int[0];
    public double[] columnValues = new double[0];
    public int[] columnNumbers = new int[0];

    public Feature(Layer layer, ColumnKind kind) {
        this.layer = layer;
        this.kind = kind;
        fill();
    }

    // Reads the layer's property column of the point table (rows) and of the line table (columns): the value
    // at each row (NaN where missing) and the row's number.
    public void fill() {
        String column = layer.owner.getColumnName(layer.getIndex(), kind);
        rowValues = values(layer.owner.getFirstTable(), column);
        columnValues = values(layer.owner.getSecondTable(), column);
        rowNumbers = IntStream.rangeClosed(1, rowValues.length).toArray();
        columnNumbers = IntStream.rangeClosed(1, columnValues.length).toArray();
    }

    private static double[] values(DataTable table, String column) {
        int col = table.getColumnIndex(column);
        return IntStream.range(0, table.getRowCount()).mapToDouble(r -> col >= 0 ? table.getDouble(r, col) : Double.NaN).toArray();
    }

    public Layer getLayer() {
        return layer;
    }

    public ColumnKind getKind() {
        return kind;
    }

    public ColumnKind getColumnKind() {
        return kind;
    }

    // The layer's column of this kind.
    public int getColumnIndex() {
        return kind.ordinal();
    }

    // Range of the values along the rows.
    public Axis getRange() {
        Axis range = new Axis();
        range.include(rowValues);
        return range;
    }

    public double getRowValue(int row) {
        return rowValues[row];
    }

    public int getRowNumber(int row) {
        return rowNumbers[row];
    }

    public double getColumnValue(int column) {
        return columnValues[column];
    }

    public int getColumnNumber(int column) {
        return columnNumbers[column];
    }
}
