// Storage type of a table or dataset column.
public enum ColumnType {
    Short, Int, Float, Double, Text, Bool, FloatIBM;

    public final String Description = name();
}
