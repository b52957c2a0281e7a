// A scale setting edited by ScaleSettingsPanel: the field index, its value, data type and scaling mode.
public class ScaleSettings {
    public int index;
    public int value;
    public ColumnType dataType = ColumnType.Short;
    public EdgeMode scaleMode = EdgeMode.CoordScalar;
}
