// Settings of one column, edited by SettingsPanel: its name, position value, three flags and type.
public class ColumnSettings {
    public String name = "";
    public int value = 1;
    public boolean firstFlag;
    public boolean secondFlag;
    public boolean thirdFlag;
    public ColumnType type = ColumnType.Int;
}
