/*
 * A small column store: names, types and data are parallel lists indexed by column, and each data
 * entry is one array sized to capacity, a String[] for Text columns and a double[] for every other
 * type. rows counts the slots in use; addRow grows every column together, so all arrays keep the
 * same length. Reads convert between the two storages: numbers are parsed out of text, and texts
 * are formatted from numbers by the column's type. saveTo writes the rows through getString and
 * csv. Many members are aliases of one another.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.stream.Collectors;

// A named in-memory table of typed columns and rows; numbers are kept as doubles (NaN = no value), texts as strings.
public class DataTable {
    protected String name = "";
    protected String path = "";
    protected String title = "";
    /**
     * Parallel to types and data: all three hold one entry per column at the same index.
     */
    protected final ArrayList<String> names = new ArrayList<>();
    protected final ArrayList<ColumnType> types = new ArrayList<>();
    protected final ArrayList<Object> data = new ArrayList<>();
    /**
     * Rows in use; array slots from rows to capacity are spare.
     */
    protected int rows;
    /**
     * Length of every column array, doubled by addRow when the table is full.
     */
    protected int capacity = 16;

    public String getName() {
        return name;
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The new array is sized to the current capacity, so it lines up with rows already added; NaN
     * fill makes those rows read as having no value.
     */
    public int addColumn(String columnName, ColumnType type) {
        names.add(columnName);
        types.add(type);
        if (type == ColumnType.Text) {
            data.add(new String[capacity]);
        } else {
            double[] values = new double[capacity];
            Arrays.fill(values, Double.NaN);
            data.add(values);
        }
        return names.size() - 1;
    }

    public int getColumnCount() {
        return names.size();
    }

    public int columnCount() {
        return getColumnCount();
    }

    /**
     * -1 when no column has the name; with duplicate names the first one wins.
     */
    public int getColumnIndex(String columnName) {
        return names.indexOf(columnName);
    }

    public int columnIndex(String columnName) {
        return getColumnIndex(columnName);
    }

    public int findColumn(String columnName) {
        return getColumnIndex(columnName);
    }

    public int indexOf(String columnName) {
        return getColumnIndex(columnName);
    }

    public int k(String columnName) {
        return getColumnIndex(columnName);
    }

    public boolean hasColumn(String columnName) {
        return names.contains(columnName);
    }

    public boolean j(String columnName) {
        return hasColumn(columnName);
    }

    public boolean hasFlag(String columnName) {
        return hasColumn(columnName);
    }

    public String getColumnName(int col) {
        return names.get(col);
    }

    public String columnName(int col) {
        return getColumnName(col);
    }

    /**
     * A copy: changing the list does not change the table's columns.
     */
    public ArrayList<String> getColumnNames() {
        return new ArrayList<>(names);
    }

    public ColumnType getColumnType(int col) {
        return types.get(col);
    }

    public ColumnType getColumnInfo(int col) {
        return getColumnType(col);
    }

    /**
     * Returns the new row's index; its cells start empty (NaN or null).
     */
    public int addRow() {
        // Full table: capacity 16 becomes 32, and each column is copied to the new length.
        if (rows == capacity) {
            capacity *= 2;
            for (int c = 0; c < data.size(); c++) {
                Object column = data.get(c);
                if (column instanceof String[]) {
                    data.set(c, Arrays.copyOf((String[]) column, capacity));
                } else {
                    double[] values = Arrays.copyOf((double[]) column, capacity);
                    // Arrays.copyOf pads a double[] with zeros, which would read as real values,
                    // so the spare slots are reset to NaN.
                    Arrays.fill(values, rows, capacity, Double.NaN);
                    data.set(c, values);
                }
            }
        }
        return rows++;
    }

    public int getRowCount() {
        return rows;
    }

    public int rowCount() {
        return rows;
    }

    public int i() {
        return rows;
    }

    public int getRecordCount() {
        return rows;
    }

    // Removes all rows, keeping the columns.
    public void clearRows(boolean notify) {
        // The arrays keep their capacity; their cells are reset so rows added later start without
        // values.
        for (int c = 0; c < data.size(); c++) {
            Object column = data.get(c);
            if (column instanceof String[]) {
                Arrays.fill((String[]) column, null);
            } else {
                Arrays.fill((double[]) column, Double.NaN);
            }
        }
        rows = 0;
    }

    public void clear(boolean notify) {
        clearRows(notify);
    }

    public double getDouble(int row, int col) {
        Object column = data.get(col);
        if (column instanceof String[]) {
            String s = ((String[]) column)[row];
            // A null or non-numeric text throws and is caught, so such a cell reads as NaN.
            try {
                return Double.parseDouble(s.trim());
            } catch (Exception e) {
                return Double.NaN;
            }
        }
        return ((double[]) column)[row];
    }

    public double getValue(int row, int col) {
        return getDouble(row, col);
    }

    public double getCell(int row, int col) {
        return getDouble(row, col);
    }

    public float getFloat(int row, int col) {
        return (float) getDouble(row, col);
    }

    /**
     * The cast truncates toward zero (2.7 gives 2, -2.7 gives -2), and a missing value (NaN) gives
     * 0.
     */
    public int getInt(int row, int col) {
        return (int) getDouble(row, col);
    }

    public int d(int row, int col) {
        return getInt(row, col);
    }

    public int valueAt(int row, int col) {
        return getInt(row, col);
    }

    /**
     * A missing value counts as false, as does 0.
     */
    public boolean getBoolean(int row, int col) {
        double v = getDouble(row, col);
        return v != 0 && !Double.isNaN(v);
    }

    public boolean getFlag(int row, int col) {
        return getBoolean(row, col);
    }

    public boolean c(int row, int col) {
        return getBoolean(row, col);
    }

    public String getString(int row, int col) {
        Object column = data.get(col);
        if (column instanceof String[]) {
            String s = ((String[]) column)[row];
            return s == null ? "" : s;
        }
        // The number is formatted by the column's type: 3.0 in an Int column gives "3", in a Bool
        // column "true", in a Float column the float text.
        double v = ((double[]) column)[row];
        if (Double.isNaN(v)) {
            return "";
        }
        ColumnType type = types.get(col);
        if (type == ColumnType.Int || type == ColumnType.Short) {
            return Long.toString((long) v);
        }
        if (type == ColumnType.Bool) {
            return Boolean.toString(v != 0);
        }
        if (type == ColumnType.Float || type == ColumnType.FloatIBM) {
            return Float.toString((float) v);
        }
        return Double.toString(v);
    }

    public String getText(int row, int col) {
        return getString(row, col);
    }

    public String g(int row, int col) {
        return getString(row, col);
    }

    /**
     * True for a non-empty text or a number other than NaN.
     */
    public boolean hasValue(int row, int col) {
        Object column = data.get(col);
        if (column instanceof String[]) {
            String s = ((String[]) column)[row];
            return s != null && !s.isEmpty();
        }
        return !Double.isNaN(((double[]) column)[row]);
    }

    /**
     * In a Text column the number is stored as its text: 2.0 becomes "2.0".
     */
    public void setDouble(int row, int col, double value) {
        Object column = data.get(col);
        if (column instanceof String[]) {
            ((String[]) column)[row] = Double.toString(value);
        } else {
            ((double[]) column)[row] = value;
        }
    }

    public void set(int row, int col, double value) {
        setDouble(row, col, value);
    }

    public void setValue(int row, int col, double value) {
        setDouble(row, col, value);
    }

    /**
     * In a Text column 5 is stored as "5"; in a numeric one as 5.0.
     */
    public void setInt(int row, int col, int value) {
        Object column = data.get(col);
        if (column instanceof String[]) {
            ((String[]) column)[row] = Integer.toString(value);
        } else {
            ((double[]) column)[row] = value;
        }
    }

    // Stores a text; a numeric column keeps the parsed number (no value when it does not parse).
    public void setValue(int row, int col, String value) {
        Object column = data.get(col);
        if (column instanceof String[]) {
            ((String[]) column)[row] = value;
            return;
        }
        double v;
        try {
            // A null text throws here as well and is caught, leaving NaN.
            v = Double.parseDouble(value.trim());
        } catch (Exception e) {
            v = Double.NaN;
        }
        ((double[]) column)[row] = v;
    }

    /**
     * Only rows in use are written; spare slots stay NaN.
     */
    public void fillColumn(int col, double value) {
        for (int row = 0; row < rows; row++) {
            setDouble(row, col, value);
        }
    }

    // Writes the table as comma separated text: a line of column names, then one line per row.
    public void saveTo(String file) throws Exception {
        // The file is replaced, not appended to.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
            out.write(names.stream().map(DataTable::csv).collect(Collectors.joining(",")));
            out.newLine();
            for (int row = 0; row < rows; row++) {
                for (int c = 0; c < names.size(); c++) {
                    if (c > 0) {
                        out.write(",");
                    }
                    // Missing values become empty fields, since getString gives "" for them.
                    out.write(csv(getString(row, c)));
                }
                out.newLine();
            }
        }
    }

    // Quotes a value holding a comma, quote or line break, doubling any quotes inside it.
    private static String csv(String value) {
        // For example a"b becomes "a""b" and 1,2 becomes "1,2"; other values, null included, pass
        // through unchanged.
        if (value != null && (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r"))) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
