import java.util.ArrayList;

// Column schema of a dataset: columns named by section (group) and name, each with a type.
public class Settings4 {
    protected final ArrayList<SettingsEntry> entries = new ArrayList<>();

    // Appends a column and returns its index.
    public int addColumn(String section, String name, ColumnType type) {
        entries.add(new SettingsEntry(section, name, type, entries.size()));
        return entries.size() - 1;
    }

    public int add(String section, String name, ColumnType type) {
        return addColumn(section, name, type);
    }

    // Index of the column, added first when missing.
    public int ensureColumn(String section, String name, ColumnType type) {
        int index = indexOf(section, name);
        return index >= 0 ? index : addColumn(section, name, type);
    }

    public int indexOf(String section, String name, ColumnType type) {
        return ensureColumn(section, name, type);
    }

    public int lookup(String section, String name, ColumnType type) {
        return ensureColumn(section, name, type);
    }

    // Index of the column, -1 when missing.
    public int indexOf(String section, String name) {
        for (SettingsEntry e : entries) {
            if (e.section.equalsIgnoreCase(section) && e.name.equalsIgnoreCase(name)) {
                return e.index;
            }
        }
        return -1;
    }

    public int find(String section, String name) {
        return indexOf(section, name);
    }

    public int findIndex(String section, String name) {
        return indexOf(section, name);
    }

    public int getColumnIndex(String section, String name) {
        return indexOf(section, name);
    }

    public int getInt(String section, String name) {
        return indexOf(section, name);
    }

    public int d(String section, String name) {
        return indexOf(section, name);
    }

    public boolean contains(String section, String name) {
        return indexOf(section, name) >= 0;
    }

    public boolean hasColumn(String section, String name) {
        return contains(section, name);
    }

    public boolean hasField(String section, String name) {
        return contains(section, name);
    }

    public boolean has(String section, String name) {
        return contains(section, name);
    }

    public ColumnType getColumnType(String section, String name) {
        int index = indexOf(section, name);
        return index < 0 ? null : entries.get(index).type;
    }

    public SettingsEntry get(int index) {
        return entries.get(index);
    }

    public int size() {
        return entries.size();
    }

    public Settings4 copy() {
        Settings4 copy = new Settings4();
        for (SettingsEntry e : entries) {
            copy.addColumn(e.section, e.name, e.type);
        }
        return copy;
    }

    // True when both schemas have the same columns in the same order.
    public boolean matches(Settings4 other) {
        if (other == null || other.size() != size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            SettingsEntry a = get(i), b = other.get(i);
            if (!a.section.equals(b.section) || !a.name.equals(b.name) || a.type != b.type) {
                return false;
            }
        }
        return true;
    }

    // The sections, each once, in order of first use.
    public ArrayList<String> getItems() {
        ArrayList<String> items = new ArrayList<>();
        for (SettingsEntry e : entries) {
            if (!items.contains(e.section)) {
                items.add(e.section);
            }
        }
        return items;
    }

    // Name of the first column of a section, null when the section has none.
    public String lookup(String section) {
        for (SettingsEntry e : entries) {
            if (e.section.equalsIgnoreCase(section)) {
                return e.name;
            }
        }
        return null;
    }
}
