// Kind of a layer row in a layered model: free layer or base layer.
public enum ColumnType2 {
    Free, Base
}
