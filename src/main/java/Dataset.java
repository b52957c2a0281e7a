import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.AbstractListModel;

// A named layered model of the session: its layers, and its point (first, primary) and line (second, secondary)
// tables, whose columns 0 and 1 hold x and y and further columns the layers' properties.
public class Dataset extends AbstractListModel<Layer> {
    public static int flag;
    public static int mode;
    public static int stopFlag;
    // the named datasets of the session
    protected static final HashMap<String, Dataset> named = new HashMap<>();

    protected String name = "";
    protected double amount;
    protected ArrayList<Layer> layers = new ArrayList<>();
    protected DataTable firstTable = new DataTable();
    protected DataTable secondTable = new DataTable();
    protected final CursorPosition cursor = new CursorPosition();
    protected Pos selection = new Pos();
    protected final ArrayList<ChangeListener3> listeners = new ArrayList<>();

    public Dataset() {
    }

    // The dataset of that name: shares the layers and tables of the one already named so, or is a new one.
    public Dataset(String name) {
        Dataset known = named.get(name);
        if (known != null) {
            layers = known.layers;
            firstTable = known.firstTable;
            secondTable = known.secondTable;
            amount = known.amount;
            selection = known.selection;
        }
        setName(name);
    }

    // A new model whose points and lines are the project's primary and secondary tables.
    public static Dataset create() {
        Dataset model = new Dataset();
        model.firstTable = AppContext3.getInstance().getPrimaryTable();
        model.secondTable = AppContext3.getInstance().getSecondaryTable();
        return model;
    }

    public static boolean exists(String name) {
        return named.containsKey(name);
    }

    public static boolean nameExists(String name) {
        return exists(name);
    }

    public static ArrayList<String> listNames() {
        return new ArrayList<>(named.keySet());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        named.put(name, this);
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void addListener(ChangeListener3 listener) {
        listeners.add(listener);
    }

    public void close() {
        listeners.clear();
    }

    @Override
    public int getSize() {
        return layers.size();
    }

    @Override
    public Layer getElementAt(int index) {
        return layers.get(index);
    }

    // Takes the layer, with its property columns (empty) in both tables where they are missing.
    public void addLayer(Layer layer) {
        layers.add(layer);
        for (ColumnKind kind : ColumnKind.values()) {
            String column = getColumnName(layers.size() - 1, kind);
            for (DataTable t : new DataTable[] {firstTable, secondTable}) {
                if (t.getColumnIndex(column) < 0) {
                    t.addColumn(column, ColumnType.Double);
                }
            }
        }
        fireIntervalAdded(this, layers.size() - 1, layers.size() - 1);
    }

    public Layer getLayer(int index) {
        return layers.get(index);
    }

    public Layer getRow(int index) {
        return getLayer(index);
    }

    public int getLayerCount() {
        return layers.size();
    }

    public int size() {
        return getLayerCount();
    }

    public DataTable getFirstTable() {
        return firstTable;
    }

    public DataTable getPrimaryTable() {
        return firstTable;
    }

    public DataTable getPointTable() {
        return firstTable;
    }

    public DataTable getSecondTable() {
        return secondTable;
    }

    public DataTable getSecondaryTable() {
        return secondTable;
    }

    public DataTable getLineTable() {
        return secondTable;
    }

    public int getPrimaryCount() {
        return firstTable.getRowCount();
    }

    public int getRowCount() {
        return getPrimaryCount();
    }

    public int getSecondaryCount() {
        return secondTable.getRowCount();
    }

    public int getColumnCount() {
        return getSecondaryCount();
    }

    public CursorPosition getCursorPosition() {
        return cursor;
    }

    public Pos getSelection() {
        return selection;
    }

    // Selects a row of the point table (isPoint) or of the line table.
    public void selectRow(int index, Boolean isPoint) {
        cursor.byRow = isPoint;
        cursor.index = index;
        selection.inSecondary = !isPoint;
        selection.index = index;
        layers.forEach(l -> l.features.values().forEach(Feature::fill));
        fireChanged(null);
    }

    // Name of the table column holding a layer's property.
    public String getColumnName(int layerIndex, ColumnKind kind) {
        return kind.name() + (layerIndex + 1);
    }

    public String getTableName(int layerIndex, int kindIndex) {
        return getColumnName(layerIndex, ColumnKind.values()[kindIndex]);
    }

    public ArrayList<String> getTableNames() {
        return firstTable.getColumnNames();
    }

    // Range of the top of the model: the elevations of the first layer.
    public Axis getSurfaceAxis() {
        return layers.isEmpty() ? new Axis() : layers.get(0).getProperty(ColumnKind.Elevation).getRange();
    }

    // Markers at the x, y of the point table (mode equal to the point table's name) or of the line table,
    // for the rows that have a value in the column.
    public ScatterMarkers buildLayer(String mode, String column) {
        DataTable table = mode.equals(firstTable.getName()) ? firstTable : secondTable;
        DataSeries series = new DataSeries();
        int col = table.getColumnIndex(column);
        for (int row = 0; row < table.getRowCount() && table.getColumnCount() > 1; row++) {
            if (col < 0 || table.hasValue(row, col)) {
                series.add(table.getDouble(row, 0), table.getDouble(row, 1));
            }
        }
        return new ScatterMarkers(series);
    }

    // Sets the property value at the cursor: in the feature and in the table column of the layer's property.
    public void setValue(ReadoutLabel label, Layer layer, Feature feature, double value) {
        int index = cursor.index;
        DataTable table = cursor.byRow ? firstTable : secondTable;
        double[] values = cursor.byRow ? feature.rowValues : feature.columnValues;
        if (index >= 0 && index < values.length) {
            values[index] = value;
        }
        String column = getColumnName(layer.getIndex(), feature.getKind());
        int col = table.getColumnIndex(column);
        if (col >= 0 && index >= 0 && index < table.getRowCount()) {
            table.setDouble(index, col, value);
        }
        label.text = Double.toString(value);
        fireChanged(column);
    }

    // Sets the column to value on every row of both tables, adding it where missing.
    public void setColumn(String column, double value) {
        for (DataTable t : new DataTable[] {firstTable, secondTable}) {
            int col = t.getColumnIndex(column);
            t.fillColumn(col >= 0 ? col : t.addColumn(column, ColumnType.Double), value);
        }
    }

    public void offsetColumn(String column, double offset) {
        for (DataTable t : new DataTable[] {firstTable, secondTable}) {
            int col = t.getColumnIndex(column);
            for (int row = 0; col >= 0 && row < t.getRowCount(); row++) {
                t.setDouble(row, col, t.getDouble(row, col) + offset);
            }
        }
    }

    // Limits the column's values to [min, max]: NotUsed clamps them, Inside keeps only those inside
    // (the others lose their value), Outside only those outside.
    public void limitColumn(String column, double min, double max, LimitMode limit) {
        for (DataTable t : new DataTable[] {firstTable, secondTable}) {
            int col = t.getColumnIndex(column);
            for (int row = 0; col >= 0 && row < t.getRowCount(); row++) {
                double v = t.getDouble(row, col);
                boolean inside = v >= min && v <= max;
                if (limit == LimitMode.NotUsed) {
                    t.setDouble(row, col, Math.max(min, Math.min(max, v)));
                } else if (inside != (limit == LimitMode.Inside)) {
                    t.setDouble(row, col, Double.NaN);
                }
            }
        }
    }

    // Mean of the column's values within [min, max] over both tables (0 when there are none).
    public double averageColumn(String column, double min, double max) {
        double sum = 0;
        int n = 0;
        for (DataTable t : new DataTable[] {firstTable, secondTable}) {
            int col = t.getColumnIndex(column);
            for (int row = 0; col >= 0 && row < t.getRowCount(); row++) {
                double v = t.getDouble(row, col);
                if (v >= min && v <= max) {
                    sum += v;
                    n++;
                }
            }
        }
        return n > 0 ? sum / n : 0;
    }

    public void rename(String oldName, String newName) {
        for (DataTable t : new DataTable[] {firstTable, secondTable}) {
            int col = t.getColumnIndex(oldName);
            if (col >= 0) {
                t.names.set(col, newName);
            }
        }
        fireChanged(newName);
    }

    public Dataset getNotifier() {
        return this;
    }

    // Tells the listeners that a column of one of the tables changed.
    public void columnChanged(Object table, String column) {
        fireChanged(column);
    }

    protected void fireChanged(Object data) {
        for (ChangeListener3 l : new ArrayList<>(listeners)) {
            l.onChanged(this, data);
        }
    }

    // The store the model's layer tables are kept in: the project's data store.
    public DataStore layers() {
        return AppContext3.getInstance().getDataStore();
    }

    public void refresh() {
        fireChanged(null);
    }
}
