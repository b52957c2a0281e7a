import java.util.TreeMap;

// Counts the records of datasets by key (their first value) and keeps, in its table, every record whose key
// came before: the duplicates that the import check reports.
public class RecordTally {
    protected final DataTable duplicates;
    protected final TreeMap<Double, Integer> counts = new TreeMap<>();
    protected long count;

    public RecordTally(DataTable duplicates) {
        this.duplicates = duplicates;
    }

    public void tally(Dataset2 records) {
        Settings4 schema = records.getSchema();
        while (duplicates.getColumnCount() < schema.size()) {
            SettingsEntry e = schema.get(duplicates.getColumnCount());
            duplicates.addColumn(e.name, ColumnType.Double);
        }
        for (int i = 0; i < records.getChannelCount() && schema.size() > 0; i++) {
            SampleValues values = records.getChannel(i).getData();
            double key = values.getDouble(0);
            int n = counts.merge(key, 1, Integer::sum);
            if (n > 1) {
                int row = duplicates.addRow();
                for (int c = 0; c < schema.size(); c++) {
                    duplicates.setValue(row, c, values.getDouble(c));
                }
                count++;
            }
        }
    }

    // Records kept so far.
    public long getCount() {
        return count;
    }

    // Each key that came more than once and how often.
    public DataTable getSummary() {
        DataTable summary = new DataTable();
        summary.addColumn(duplicates.getColumnCount() > 0 ? duplicates.getColumnName(0) : "", ColumnType.Double);
        summary.addColumn("", ColumnType.Int);
        counts.forEach((key, n) -> {
            if (n > 1) {
                int row = summary.addRow();
                summary.setValue(row, 0, key);
                summary.setValue(row, 1, n);
            }
        });
        return summary;
    }
}
