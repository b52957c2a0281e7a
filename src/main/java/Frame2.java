// The frame (record) table the report jobs read beside the rows they scan: the project's primary table.
public class Frame2 {
    static DataTable table() {
        return AppContext3.getInstance().getPrimaryTable();
    }

    public static int columnIndex(String name) {
        return table().columnIndex(name);
    }

    public static int indexOf(String name) {
        return columnIndex(name);
    }

    public static int getInt(int row, int col) {
        return table().getInt(row, col);
    }

    public static double getValue(int row, int col) {
        return table().getDouble(row, col);
    }
}
