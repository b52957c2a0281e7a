// Picks cache entries by key and state; this one takes all, subclasses narrow it.
public class EntryFilter {
    public boolean accept(String key, CellValue entry) {
        return true;
    }
}
