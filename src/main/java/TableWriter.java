import java.util.logging.Logger;

// Writes a table, one batch of rows at a time, into the H2 database at a path.
public class TableWriter {
    protected final DataStore store;
    protected final String name;
    protected long rowCount;

    public TableWriter(String path, String name, DataTable table, int batches) throws Exception {
        this.name = name;
        store = new DataStore("jdbc:h2:" + path);
        store.dropTable(name);
        store.createTable(table, name);
    }

    // Appends the rows the table holds now.
    public void write(DataTable table) throws Exception {
        store.insertRows(table, name, 0);
        rowCount += table.getRowCount();
    }

    public void close(Logger log) throws Exception {
        store.close();
        if (log != null) {
            log.info(Long.toString(rowCount));
        }
    }
}
