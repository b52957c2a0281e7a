/*
 * Checks DataStore against an H2 database file in a new temporary folder, and checks that
 * AppContext3 gives each project its own store. The first test saves a table, changes one cell,
 * writes back only that column, closes the store, then reopens the same URL to read everything
 * back. The second test saves into one project, opens another, then returns to the first.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

// The project database: tables written through DataStore read back as they were; column updates are kept.
class DataStoreTest {

    @Test
    void aSavedTableReadsBackWithItsColumnsTypesAndValuesAndKeepsAColumnUpdate() throws Exception {
        Path dir = Files.createTempDirectory("store");
        // The URL names the file base "project" inside the temporary folder, so a second DataStore
        // on the same URL reads what the first one wrote.
        String url = "jdbc:h2:" + dir.resolve("project");
        DataStore store = new DataStore(url);
        DataTable table = new DataTable();
        table.setName("shots");
        int id = table.addColumn("id", ColumnType.Int);
        int x = table.addColumn("x", ColumnType.Double);
        int name = table.addColumn("name", ColumnType.Text);
        // Row r gets id r + 1, x 10.5 times r, and name "s" plus r, so row 2 should read back as
        // 3, 21.0 and "s2".
        for (int r = 0; r < 3; r++) {
            table.addRow();
            table.setInt(r, id, r + 1);
            table.setDouble(r, x, 10.5 * r);
            table.setValue(r, name, "s" + r);
        }
        store.save(table, "shots");
        assertTrue(store.hasTable("shots"));

        // Only row 1 of x changes before updateColumn. Row 2 still reading 21.0 afterwards shows
        // the rest of the column was kept.
        table.setDouble(1, x, -3.25);
        store.updateColumn(table, "x");
        store.close();

        DataStore reopened = new DataStore(url);
        DataTable back = reopened.loadTable("shots", "", null);
        assertEquals(3, back.getRowCount());
        assertEquals(ColumnType.Int, back.getColumnType(back.getColumnIndex("id")));
        assertEquals(ColumnType.Text, back.getColumnType(back.getColumnIndex("name")));
        assertEquals(3, back.getInt(2, back.getColumnIndex("id")));
        assertEquals(-3.25, back.getDouble(1, back.getColumnIndex("x")));
        assertEquals(21.0, back.getDouble(2, back.getColumnIndex("x")));
        assertEquals("s2", back.getString(2, back.getColumnIndex("name")));
        reopened.close();
    }

    @Test
    void aProjectOpenedByNameFindsWhatWasSavedIntoIt() throws Exception {
        AppContext3 context = AppContext3.getInstance();
        context.setWorkingDirectory(Files.createTempDirectory("projects").toString());
        context.openProject("first");
        DataTable table = new DataTable();
        table.addColumn("v", ColumnType.Double);
        table.addRow();
        table.setDouble(0, 0, 2.5);
        context.getDataStore().save(table, "picks");
        context.openProject("second");
        // The second project must not see the first project's table; reopening "first" must find
        // it again, with its value intact.
        assertFalse(context.getDataStore().hasTable("picks"));
        context.openProject("first");
        assertEquals(2.5, context.getDataStore().loadTable("picks", "", null).getDouble(0, 0));
    }
}
