// Kind of quantity a model column holds.
public enum ColumnKind {
    Elevation, Velocity
}
