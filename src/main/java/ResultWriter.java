import java.sql.SQLException;
import java.util.ArrayList;

// Finishes a written cache database: indexes each of its tables on its first column.
public class ResultWriter {
    public ResultWriter(String path) throws SQLException {
        DataStore store = new DataStore("jdbc:h2:" + path);
        for (String name : store.getTableNames()) {
            ArrayList<String> columns = store.getColumnNames(name);
            if (!columns.isEmpty()) {
                store.execute("CREATE INDEX ON " + DataStore.quote(name) + " (" + DataStore.quote(columns.get(0)) + ")");
            }
        }
        store.close();
    }
}
