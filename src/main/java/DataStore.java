/*
 * Wraps one JDBC connection opened from a URL. Each write goes through execute or a prepared batch
 * and is followed by commit, which commits only when auto-commit is off. Table layouts come from a
 * DataTable: storedColumns picks one column per name and sqlType maps each type. CREATE and INSERT
 * both use that same column list, so values line up with columns. query reads any result into a
 * new ColumnTable2 and keeps it as the current table, which load then filters into a dataset.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

// The project's tables in an embedded H2 database: create, fill, load, query, update and drop tables.
public class DataStore {
    /**
     * Null when getConnection failed in the constructor, which only logs the exception.
     */
    protected Connection connection;
    // the table last loaded
    protected ColumnTable2 table = new ColumnTable2();

    protected DataStore() {
    }

    public DataStore(String jdbcUrl) {
        try {
            connection = DriverManager.getConnection(jdbcUrl);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Embedded quotes are doubled, so a"b becomes "a""b" and is read as one identifier whatever
     * characters it holds.
     */
    protected static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    protected static String sqlType(ColumnType type) {
        switch (type) {
            case Short: return "SMALLINT";
            case Int: return "INTEGER";
            case Double: return "DOUBLE PRECISION";
            case Text: return "VARCHAR";
            case Bool: return "BOOLEAN";
            // Any type not listed above maps to REAL.
            default: return "REAL";
        }
    }

    protected void commit() throws SQLException {
        // With auto-commit on, each statement is already committed, so nothing is done.
        if (!connection.getAutoCommit()) {
            connection.commit();
        }
    }

    public void execute(String sql) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute(sql);
        }
        commit();
    }

    // Columns of t that go into the database: the first column of each name (a table column needs a unique name).
    protected static ArrayList<Integer> storedColumns(DataTable t) {
        ArrayList<Integer> cols = new ArrayList<>();
        ArrayList<String> seen = new ArrayList<>();
        for (int c = 0; c < t.getColumnCount(); c++) {
            // The first column of a name wins: columns x, y, x give [0, 1], and the second x is
            // never created or written.
            if (!seen.contains(t.getColumnName(c))) {
                seen.add(t.getColumnName(c));
                cols.add(c);
            }
        }
        return cols;
    }

    protected void createTable(DataTable t, String name) throws SQLException {
        // IF NOT EXISTS leaves an existing table of that name with its old columns; save drops the
        // table first to avoid that.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(name) + " (");
        ArrayList<Integer> cols = storedColumns(t);
        for (int i = 0; i < cols.size(); i++) {
            int c = cols.get(i);
            sql.append(i > 0 ? ", " : "").append(quote(t.getColumnName(c))).append(' ').append(sqlType(t.getColumnType(c)));
        }
        execute(sql.append(")").toString());
    }

    public void createTable(DataTable t) throws SQLException {
        createTable(t, t.getName());
    }

    public void addTable(DataTable t) throws SQLException {
        createTable(t);
    }

    public void add(DataTable t) throws SQLException {
        createTable(t);
    }

    protected void insertRows(DataTable t, String name, int first) throws SQLException {
        ArrayList<Integer> cols = storedColumns(t);
        StringBuilder names = new StringBuilder(), marks = new StringBuilder();
        for (int i = 0; i < cols.size(); i++) {
            names.append(i > 0 ? ", " : "").append(quote(t.getColumnName(cols.get(i))));
            // Names and markers come from the same cols list, so the i-th ? binds to the i-th
            // name; parameters are bound at i + 1 because JDBC counts from 1.
            marks.append(i > 0 ? ", ?" : "?");
        }
        String sql = "INSERT INTO " + quote(name) + " (" + names + ") VALUES (" + marks + ")";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // Rows from first to the last one are sent; when first is at or past the row count,
            // the batch is empty.
            for (int row = first; row < t.getRowCount(); row++) {
                for (int i = 0; i < cols.size(); i++) {
                    setParameter(ps, i + 1, t, row, cols.get(i));
                }
                ps.addBatch();
            }
            // All rows go in one batch, followed by a single commit.
            ps.executeBatch();
        }
        commit();
    }

    protected static void setParameter(PreparedStatement ps, int index, DataTable t, int row, int col) throws SQLException {
        ColumnType type = t.getColumnType(col);
        // Text is always bound as a string; every other type with no value becomes SQL NULL.
        if (type == ColumnType.Text) {
            ps.setString(index, t.getString(row, col));
        } else if (!t.hasValue(row, col)) {
            ps.setObject(index, null);
        } else if (type == ColumnType.Bool) {
            ps.setBoolean(index, t.getBoolean(row, col));
        } else if (type == ColumnType.Int || type == ColumnType.Short) {
            // The cast truncates toward zero, so 2.7 is stored as 2 and -2.7 as -2.
            ps.setLong(index, (long) t.getDouble(row, col));
        } else {
            ps.setDouble(index, t.getDouble(row, col));
        }
    }

    // Appends the rows of t from row first on to its database table.
    public void insertRows(DataTable t, int first) throws SQLException {
        insertRows(t, t.getName(), first);
    }

    public void write(DataTable t, int first) throws SQLException {
        insertRows(t, first);
    }

    public void addIndex(DataTable t, int col) throws SQLException {
        // The index gets no name here, so the database chooses one.
        execute("CREATE INDEX ON " + quote(t.getName()) + " (" + quote(t.getColumnName(col)) + ")");
    }

    // Stores t as the database table name, replacing what was there.
    public void save(DataTable t, String name) throws SQLException {
        // The drop comes first because createTable keeps an existing table; without it, old
        // columns and rows would remain.
        dropTable(name);
        createTable(t, name);
        insertRows(t, name, 0);
    }

    public void putTable(DataTable t, String name) throws SQLException {
        save(t, name);
    }

    public void saveTable(DataTable t, String name) throws SQLException {
        save(t, name);
    }

    public void store(DataTable t, String name) throws SQLException {
        save(t, name);
    }

    // Writes one column of t to its database table, row by row in stored order; adds the column when missing.
    public void updateColumn(DataTable t, String column) throws SQLException {
        int col = t.getColumnIndex(column);
        ensureColumn(t.getName(), column, t.getColumnType(col));
        // Reads every _ROWID_ in order, so the n-th row of t is paired with the n-th stored row,
        // matching the order loadTable reads in.
        ArrayList<Long> ids = new ArrayList<>();
        try (Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("SELECT _ROWID_ FROM " + quote(t.getName()) + " ORDER BY _ROWID_")) {
            while (rs.next()) {
                ids.add(rs.getLong(1));
            }
        }
        String sql = "UPDATE " + quote(t.getName()) + " SET " + quote(column) + " = ? WHERE _ROWID_ = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // Only as many rows as both sides have are written: with stored ids 1, 2, 5 and four
            // rows in t, rows 0 to 2 go to ids 1, 2 and 5, and row 3 is skipped.
            for (int row = 0; row < Math.min(ids.size(), t.getRowCount()); row++) {
                setParameter(ps, 1, t, row, col);
                ps.setLong(2, ids.get(row));
                ps.addBatch();
            }
            ps.executeBatch();
        }
        commit();
    }

    public void saveColumn(DataTable t, String column) throws SQLException {
        updateColumn(t, column);
    }

    public void update(DataTable t, String column) throws SQLException {
        updateColumn(t, column);
    }

    public void ensureColumn(String tableName, String column, ColumnType type) throws SQLException {
        // IF NOT EXISTS makes this a no-op for a column that is already there.
        execute("ALTER TABLE " + quote(tableName) + " ADD COLUMN IF NOT EXISTS " + quote(column) + " " + sqlType(type));
    }

    public void dropColumn(String tableName, String column) throws SQLException {
        execute("ALTER TABLE " + quote(tableName) + " DROP COLUMN IF EXISTS " + quote(column));
    }

    public void dropTable(String name) throws SQLException {
        execute("DROP TABLE IF EXISTS " + quote(name));
    }

    // Runs a query into a table called name; a number as option limits the rows.
    public DataTable query(String name, String sql, Object option) throws Exception {
        ColumnTable2 result = new ColumnTable2();
        result.setName(name);
        try (Statement st = connection.createStatement()) {
            // Any non-Number option is ignored; a JDBC max-rows value of 0 means no limit.
            if (option instanceof Number) {
                st.setMaxRows(((Number) option).intValue());
            }
            try (ResultSet rs = st.executeQuery(sql)) {
                ResultSetMetaData md = rs.getMetaData();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    // Column labels are used, so an alias given with AS becomes the column name.
                    result.addColumn(md.getColumnLabel(c), StreamFactory.typeFor(md.getColumnType(c)));
                }
                while (rs.next()) {
                    int row = result.addRow();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        if (result.getColumnType(c - 1) == ColumnType.Text) {
                            result.setValue(row, c - 1, rs.getString(c));
                        } else {
                            double v = rs.getDouble(c);
                            // wasNull tells SQL NULL apart from the 0.0 that getDouble returns for
                            // it, and leaves such a cell without a value.
                            if (!rs.wasNull()) {
                                result.setDouble(row, c - 1, v);
                            }
                        }
                    }
                }
            }
        }
        // The current table is replaced only after the whole result has been read; an exception
        // keeps the previous one.
        table = result;
        return result;
    }

    public DataTable loadTable(String name, String label, Object option) throws Exception {
        // ORDER BY _ROWID_ returns rows in insertion order, the same order updateColumn pairs rows
        // in.
        DataTable result = query(name, "SELECT * FROM " + quote(name) + " ORDER BY _ROWID_", option);
        result.setTitle(label);
        return result;
    }

    // Loads into ds, one channel per row, the rows of the current table whose column value lies in [from, to].
    public void load(Dataset2 ds, String column, int from, int to) {
        int key = table.getColumnIndex(column);
        int[] cols = new int[table.getColumnCount()];
        for (int c = 0; c < cols.length; c++) {
            // Every column of the current table is added to ds with the table's name as its
            // section.
            cols[c] = ds.getSchema().ensureColumn(table.getName(), table.getColumnName(c), table.getColumnType(c));
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            double v = table.getDouble(row, key);
            // The bounds are integers compared with doubles, so 3.5 passes for from 3 and to 4; a
            // NaN value fails both tests and is never loaded.
            if (v >= from && v <= to) {
                Channel2 channel = ds.addChannel();
                for (int c = 0; c < cols.length; c++) {
                    channel.values().set(cols[c], table.getDouble(row, c));
                }
            }
        }
    }

    public ColumnTable2 getTable() {
        return table;
    }

    public ColumnTable2 getActiveTable() {
        return table;
    }

    public ColumnTable2 getSchema() {
        return table;
    }

    public ArrayList<String> getColumnNames(String tableName) throws SQLException {
        ArrayList<String> names = new ArrayList<>();
        try (Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("SELECT * FROM " + quote(tableName) + " WHERE FALSE")) {
            ResultSetMetaData md = rs.getMetaData();
            for (int c = 1; c <= md.getColumnCount(); c++) {
                names.add(md.getColumnLabel(c));
            }
        }
        return names;
    }

    public ArrayList<String> getItemNames(String tableName) throws SQLException {
        return getColumnNames(tableName);
    }

    public ArrayList<String> getNames(String tableName) throws SQLException {
        return getColumnNames(tableName);
    }

    // Column names of either table, each once.
    public ArrayList<String> getCombinedItemNames(String first, String second) throws SQLException {
        ArrayList<String> names = getColumnNames(first);
        // The first table's order is kept and new names from the second follow: a, b with b, c
        // give a, b, c.
        for (String name : getColumnNames(second)) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    // Column names both tables have.
    public ArrayList<String> getSharedColumnNames(String first, String second) throws SQLException {
        ArrayList<String> names = getColumnNames(first);
        // retainAll keeps the first table's order: a, b, c with c, a gives a, c.
        names.retainAll(getColumnNames(second));
        return names;
    }

    public ArrayList<String> getTableNames() throws SQLException {
        ArrayList<String> names = new ArrayList<>();
        // Only base tables of schema PUBLIC are listed; hasTable and the prefix filter compare
        // names exactly, case included.
        try (ResultSet rs = connection.getMetaData().getTables(null, "PUBLIC", null, new String[] {"TABLE"})) {
            while (rs.next()) {
                names.add(rs.getString("TABLE_NAME"));
            }
        }
        return names;
    }

    // Names of the tables whose names start with prefix.
    public ArrayList<String> getTableNames(String prefix) throws SQLException {
        ArrayList<String> names = getTableNames();
        names.removeIf(name -> !name.startsWith(prefix));
        return names;
    }

    public ArrayList<String> getNames() throws SQLException {
        return getTableNames();
    }

    public ArrayList<String> getVariableNames() throws SQLException {
        return getTableNames();
    }

    public boolean hasTable(String name) throws SQLException {
        return getTableNames().contains(name);
    }

    public void close() throws SQLException {
        // Pending work is committed before closing when auto-commit is off.
        commit();
        connection.close();
    }
}
