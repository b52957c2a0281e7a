import java.util.ArrayList;

// The channels of a dataset grouped by the value of one column: one entry (a dataset sharing those channels) per value.
public class EntryList {
    public String title = "";
    public final ArrayList<ListEntry> items = new ArrayList<>();
    protected Dataset2 source;

    public void load(Dataset2 data) {
        source = data;
        items.clear();
    }

    // Groups the loaded channels by the column (section, name), in order of first appearance.
    public void filter(String section, String name) {
        items.clear();
        title = name;
        int column = source.columns().indexOf(section, name);
        for (int i = 0; i < source.size(); i++) {
            Channel2 channel = source.getChannel(i);
            double value = channel.values().getDouble(column);
            ListEntry entry = null;
            for (ListEntry e : items) {
                if (Double.compare(e.key, value) == 0) {
                    entry = e;
                }
            }
            if (entry == null) {
                entry = new ListEntry(value, new Dataset2());
                Settings4 columns = source.columns();
                for (int c = 0; c < columns.size(); c++) {
                    entry.dataset.columns().addColumn(columns.get(c).section, columns.get(c).name, columns.get(c).type);
                }
                items.add(entry);
            }
            entry.dataset.channels.add(channel);
        }
    }

    public String getDisplayText(int index) {
        return String.valueOf(items.get(index).key);
    }
}
