// One column of a dataset schema: its section (group), name, type and index.
public class SettingsEntry {
    public String section;
    public String name;
    public ColumnType type;
    public int index;

    public SettingsEntry(String section, String name, ColumnType type, int index) {
        this.section = section;
        this.name = name;
        this.type = type;
        this.index = index;
    }
}
