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
