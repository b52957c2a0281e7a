import javax.swing.JFrame;

// The open project's working data: the trace table of the loaded data set, and the services the views reach
// through it (data set loading, queries, view and column updates, the simulation parameters and the sort job).
public class Workspace {
    public static int guardCount;

    protected ColumnTable2 table = new ColumnTable2();
    protected SimulationParams parameters;
    protected ExternalSorter sorter;
    protected InterpolationLayer interpolationModel;

    public static Workspace getInstance() {
        return AppContext3.getInstance().getWorkspace();
    }

    protected DataStore store() {
        return AppContext3.getInstance().getDataStore();
    }

    public ColumnTable2 getTable() {
        return table;
    }

    public ColumnTable2 getActiveTable() {
        return table;
    }

    public ColumnTable2 getArcTable() {
        return table;
    }

    public ColumnTable2 getColumns() {
        return table;
    }

    public ColumnTable2 getSource() {
        return table;
    }

    public InterpolationLayer getInterpolationModel() {
        return interpolationModel;
    }

    public DataStore getStore() {
        return store();
    }

    // Loads the named data set of the project's database as the trace table.
    public void load(String name, boolean notify) {
        try {
            store().loadTable(name, name, null);
            table = store().getTable();
            SessionState.getInstance().lastDatasetName = name;
            if (notify) {
                Dispatcher.post(ChangeEvent2.TraceTableReloaded, null, null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public Workspace getHandler() {
        return this;
    }

    // Applies the project's layered model to the data set, into the named column.
    public void configure(Dataset2 dataset, String column) {
        AppContext3.getInstance().getConfig().applyTo(dataset, column);
    }

    public Workspace getModel() {
        return this;
    }

    public void update() {
        AppContext3.getInstance().refreshViews();
    }

    public void columnChanged(DataTable table, Object column) {
        Dispatcher.post(ChangeEvent2.ColumnsModified, null, null);
    }

    public void analyze(Dataset2 dataset, String key, boolean notify) {
        dataset.refresh();
    }

    public void export(DataTable table, String name) throws Exception {
        store().save(table, name);
    }

    public MessageBuilder createMessage() {
        return new MessageBuilder(AppContext3.getInstance().getDocumentTitle());
    }

    public java.util.ArrayList<String> getSourceNames() throws Exception {
        return store().getTableNames();
    }

    public java.util.ArrayList<String> getColumnNames(String table) throws Exception {
        return store().getColumnNames(table);
    }

    public java.util.ArrayList<String> getFieldNames(String table) throws Exception {
        return getColumnNames(table);
    }

    public DataTable query(String table, String sql, Object option) throws Exception {
        return store().query(table, sql, option);
    }

    public DataTable runQuery(String table, String sql, Object option) throws Exception {
        return query(table, sql, option);
    }

    public DataTable getTable(String table, String sql, int maxRows) throws Exception {
        return query(table, sql, maxRows);
    }

    public String getBaseDirectory() {
        return AppContext3.getInstance().getBaseDirectory();
    }

    public DataTable getDataTable() {
        return AppContext3.getInstance().getDataTable();
    }

    // Loads the traces of one frame (a row of the trace table).
    public void loadFrame(FrameData frame, int row, boolean notify) {
        AppContext3.getInstance().b(frame, row, notify);
    }

    public boolean isSimulationEnabled() {
        return true;
    }

    public void setParameters(SimulationParams parameters) {
        this.parameters = parameters;
    }

    public void setSorter(ExternalSorter sorter) {
        this.sorter = sorter;
    }

    // Runs the sort job set last, then reloads the project's tables.
    public void refresh() {
        if (sorter != null) {
            AppContext3.getInstance().submit(sorter);
            sorter = null;
        }
        AppContext3.getInstance().refresh();
    }

    public void reset() {
        parameters = null;
        sorter = null;
        AppContext3.getInstance().refreshViews();
    }

    // Closes the project and its window.
    public void close() {
        AppContext3 context = AppContext3.getInstance();
        context.flush();
        JFrame window = context.getMainWindow();
        if (window != null) {
            window.dispose();
        }
    }
}
