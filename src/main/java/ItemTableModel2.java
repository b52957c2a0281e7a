import javax.swing.table.AbstractTableModel;

// The layers of a layered model (Dataset) as table rows: number, type (editable), the elevation and
// velocity ranges of its features, and whether the layer is valid in its place (the check column).
public class ItemTableModel2 extends AbstractTableModel {
    public static final String CHECK_COLUMN = "";
    protected static final int CHECK = 6;
    protected final Dataset dataset;

    public ItemTableModel2(Dataset dataset) {
        this.dataset = dataset;
    }

    @Override
    public int getRowCount() {
        return dataset.getLayerCount();
    }

    @Override
    public int getColumnCount() {
        return 7;
    }

    @Override
    public String getColumnName(int column) {
        return column == CHECK ? CHECK_COLUMN : super.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == CHECK ? Boolean.class : column == 1 ? ColumnType2.class : column == 0 ? String.class : Double.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Layer layer = dataset.getLayer(row);
        switch (column) {
            case 0: return layer.getName();
            case 1: return layer.getColumnType();
            case 2: return bound(layer, ColumnKind.Elevation, false);
            case 3: return bound(layer, ColumnKind.Elevation, true);
            case 4: return bound(layer, ColumnKind.Velocity, false);
            case 5: return bound(layer, ColumnKind.Velocity, true);
            default: return layer.isValid();
        }
    }

    // the smallest or largest value of the layer's feature, none while it has no values
    protected Double bound(Layer layer, ColumnKind kind, boolean max) {
        Axis range = layer.getProperty(kind).getRange();
        return !range.isValid() ? null : max ? range.getMax() : range.getMin();
    }

    // A new type makes a new layer of that type in the same place.
    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column != 1 || !(value instanceof ColumnType2)) return;
        dataset.layers.set(row, new Layer((ColumnType2) value, dataset));
        fireTableRowsUpdated(0, getRowCount() - 1);
    }
}
