// One group of an EntryList: the column value and the channels that have it.
public class ListEntry {
    public final double key;
    public final Dataset2 dataset;

    public ListEntry(double key, Dataset2 dataset) {
        this.key = key;
        this.dataset = dataset;
    }
}
