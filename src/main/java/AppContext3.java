/*
 * Holds the application's state in one lazily created instance, which getInstance and its aliases
 * return. openProject closes the previous database and points the folder at the projects folder
 * plus the project name. It then opens an H2 database there, loads the shot and receiver tables
 * and indexes each by its first column, and measures the project grid from trace positions. Most
 * getters are aliases for the same folder, store, workspace, table or index, whose objects the
 * next openProject or reloadTables replaces. A job runs by emptying the task registry, adding it
 * alone and handing the registry to a progress dialog.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JFrame;

// The application and its open project: the folder where projects live, the project's folder and database,
// its shot and receiver tables with their id indexes, the workspace (trace table), models, jobs and windows.
public class AppContext3 {
    public static int counter, flowState, eventCount, state, checkFlag, modCount, sortCount, passCount, traceLevel,
            flags, debugFlag, debugCounter, testMode, busy, guardCounter, changeCount, GUARD_FLAG, mode;
    public static boolean flag;
    public static boolean directImport;
    public static int threadCount;
    /**
     * These are theme codes; theme is read from the user preference with STANDARD_THEME as its
     * default, and getMode returns it.
     */
    public static final int STANDARD_THEME = 0;
    public static final int MIXED_THEME = 1;
    public static final int COMPACT_THEME = 2;
    // names of the shot and the receiver table (blank, like all of the program's texts)
    protected static final String[] TABLES = {"", ""};

    /**
     * Created on the first getInstance call and kept for the rest of the run.
     */
    private static AppContext3 instance;
    protected static long lastAction;

    public Map<String, Object> settings = new HashMap<>();
    public Object selection;
    public boolean optionEnabled;
    // the size mode and theme the view menu keeps in the user's preferences (its keys decode to "")
    public int sizeMode = java.util.prefs.Preferences.userRoot().getInt("", 0);
    public int fontSizeDelta;

    /**
     * The projects folder, always ending in a separator once set; it is null until
     * getWorkingDirectory or setWorkingDirectory runs.
     */
    protected String root;
    protected String name;
    /**
     * The open project's folder with a trailing separator; while it is null, getFolder falls back
     * to root.
     */
    protected String folder;
    protected int theme = java.util.prefs.Preferences.userRoot().getInt("", STANDARD_THEME);
    protected String technology = "";
    /**
     * Null until a project is opened; isReady tests only this reference.
     */
    protected DataStore dataStore;
    protected DataTable primaryTable = new DataTable();
    protected DataTable secondaryTable = new DataTable();
    /**
     * Maps an id from the table's first column to its row, and is rebuilt whenever reloadTables
     * reloads the tables.
     */
    protected Converter primaryIndex = new Converter();
    protected Converter secondaryIndex = new Converter();
    protected Workspace workspace = new Workspace();
    protected final TaskRegistry taskRegistry = new TaskRegistry();
    protected final Settings3 settings3 = new Settings3();
    protected final ArrayList<JFrame> frames = new ArrayList<>();
    protected final ArrayList<RecordEntry> entries = new ArrayList<>();
    protected final Polygon polygon = new Polygon();
    protected final Viewport viewport = new Viewport();
    /**
     * Built on demand for the current project name and dropped by openProject, so the next project
     * gets its own.
     */
    protected ParameterCalibrator calibrator;
    /**
     * Set from the trace positions on each openProject; getGridConfig makes a one-cell grid while
     * it is null.
     */
    protected Config4 grid;
    protected ForwardModel forwardModel;
    protected FwiModel fwiModel;
    protected SurfaceGeometry surface;
    protected Painter painter;
    protected Scene7 scene;
    protected ProcessQueue3 processQueue;
    protected ReportWindow reportWindow;
    protected double velocityScale;
    protected boolean modified, editing, extended, extendedRange, fullRange, highRange, fast, trackMode, verticalLayout;
    protected boolean updateEnabled = true;

    /**
     * Synchronized, so two threads asking at once still share a single instance.
     */
    public static synchronized AppContext3 getInstance() {
        if (instance == null) {
            instance = new AppContext3();
        }
        return instance;
    }

    /**
     * This and the other static accessors below only call getInstance, so all of them return the
     * same object.
     */
    public static AppContext3 get() {
        return getInstance();
    }

    public static AppContext3 instance() {
        return getInstance();
    }

    public static AppContext3 current() {
        return getInstance();
    }

    public static AppContext3 c() {
        return getInstance();
    }

    public static void ensureInitialized() {
        getInstance();
    }

    public static void ensureReady() {
        getInstance();
    }

    // Notes the time of the user's last action.
    public static void beginAction() {
        lastAction = System.currentTimeMillis();
    }

    public void initialize() {
        getWorkingDirectory();
    }

    // ---- folders

    protected static String withSeparator(String path) {
        // Adds the platform separator only when it is missing: "/data" becomes "/data/", while
        // "/data/" stays as it is.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    // The folder where projects live, kept across runs.
    public String getWorkingDirectory() {
        if (root == null) {
            // The stored path is keyed by this class's name; with none stored the user's home
            // folder is used, and either one gets a trailing separator.
            root = withSeparator(Preferences2.getString(AppContext3.class.getName(), System.getProperty("user.home")));
        }
        return root;
    }

    public void setWorkingDirectory(String path) {
        // Normalized before storing, so the value read back on a later run already ends with a
        // separator.
        root = withSeparator(path);
        Preferences2.putString(AppContext3.class.getName(), root);
    }

    public static String getProjectDirectory() {
        return getInstance().getWorkingDirectory();
    }

    public String getDataDirectory() {
        return getWorkingDirectory();
    }

    // The open project's folder.
    public String getFolder() {
        // Before any project is opened this returns the projects folder instead.
        return folder != null ? folder : getWorkingDirectory();
    }

    public String getCurrentPath() {
        // Each folder getter from here down to getResidualFolder returns getFolder, so all of them
        // name one and the same folder.
        return getFolder();
    }

    public String getDataFolder() {
        return getFolder();
    }

    public String getBaseDirectory() {
        return getFolder();
    }

    public String getBaseDir() {
        return getFolder();
    }

    public String getProjectDir() {
        return getFolder();
    }

    public String getOutputDirectory() {
        return getFolder();
    }

    public String getOutputPath() {
        return getFolder();
    }

    public String getWorkFolder() {
        return getFolder();
    }

    public String getTempRoot() {
        return getFolder();
    }

    public String getLayeredDir() {
        return getFolder();
    }

    public String getEikonalDir() {
        return getFolder();
    }

    public String getFwiDir() {
        return getFolder();
    }

    public static String getDirectoryPath() {
        return getInstance().getFolder();
    }

    public static String getStaticsFolder() {
        return getInstance().getFolder();
    }

    public static String getAvoFolder() {
        return getInstance().getFolder();
    }

    public static String getVelocityFolder() {
        return getInstance().getFolder();
    }

    public static String getGeometryFolder() {
        return getInstance().getFolder();
    }

    public static String getResidualFolder() {
        return getInstance().getFolder();
    }

    // Names of the files in the project's folder.
    public ArrayList<String> getPickFiles() {
        // File.list gives null when the path is not a readable directory, which becomes an empty
        // list; subfolder names are included too.
        String[] names = new File(getFolder()).list();
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }

    // ---- the project

    // Opens the named project of the projects folder: its database <folder>/<name> and its tables.
    public void openProject(String projectName) {
        try {
            // A null name leaves the current project and its database as they are.
            if (projectName == null) {
                return;
            }
            // The previous database is closed before dataStore is replaced.
            flush();
            name = projectName;
            // This compares before folder is reassigned, so only a switch to a different project
            // drops the cache's backend; reopening the same project, as endUpdate does, keeps it.
            if (!withSeparator(getWorkingDirectory() + projectName).equals(folder)) {
                CacheManager.getInstance().backend = null;
            }
            folder = withSeparator(getWorkingDirectory() + projectName);
            new File(folder).mkdirs();
            // The database path is the folder plus the name again, so project "a" under "/p/" uses
            // "/p/a/a".
            dataStore = new DataStore("jdbc:h2:" + folder + projectName);
            // A fresh workspace and no calibrator, so nothing of the previous project carries
            // over; getCalibrator rebuilds the calibrator for the new name.
            workspace = new Workspace();
            calibrator = null;
            reloadTables();
            // Must follow reloadTables, since the grid is measured from the newly loaded shot
            // table.
            grid = surveyGrid();
        } catch (Exception e) {
            // Any failure is logged, not thrown; fields assigned before it keep their new values.
            ErrorLogger.log(e);
        }
    }

    public void switchTo(String projectName) {
        openProject(projectName);
    }

    // Closes the project's database so that its files can be copied or rewritten.
    public void flush() {
        try {
            if (dataStore != null) {
                dataStore.close();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void beginUpdate() {
        // Closes the database only; endUpdate reopens it by name, reloading the tables and
        // creating a new workspace.
        flush();
    }

    public void endUpdate() {
        // A null name, as before any project is opened, makes this do nothing.
        openProject(name);
    }

    public boolean isReady() {
        // flush closes the store without clearing the field, so this stays true after beginUpdate.
        return dataStore != null;
    }

    public boolean isActive() {
        return isReady();
    }

    public String getCurrentName() {
        return name;
    }

    public String getDocumentTitle() {
        return name == null ? "" : name;
    }

    public void markModified() {
        modified = true;
    }

    // Loads the shot and receiver tables and indexes their ids (first column) by row.
    public void reloadTables() {
        // Emptied first, so that if loading fails the tables are empty rather than the previous
        // project's.
        primaryTable = new DataTable();
        secondaryTable = new DataTable();
        try {
            primaryTable = dataStore.loadTable(TABLES[0], TABLES[0], null);
            secondaryTable = dataStore.loadTable(TABLES[1], TABLES[1], null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Indexed even after a failure, which gives empty indexes for empty tables.
        primaryIndex = index(primaryTable);
        secondaryIndex = index(secondaryTable);
    }

    protected static Converter index(DataTable table) {
        Converter index = new Converter();
        // A table without columns yields an empty index; ids 101 and 102 in rows 0 and 1 map 101
        // to 0 and 102 to 1.
        for (int row = 0; table.getColumnCount() > 0 && row < table.getRowCount(); row++) {
            index.put(table.getInt(row, 0), row);
        }
        return index;
    }

    public void refresh() {
        reloadTables();
        refreshViews();
    }

    public void refreshViews() {
        Dispatcher.post(ChangeEvent2.TraceTableReloaded, null, null);
    }

    // ---- database and tables

    public DataStore getDataStore() {
        // This and each other store getter return the same reference, which is null before a
        // project is opened.
        return dataStore;
    }

    public DataStore getDatabase() {
        return dataStore;
    }

    public DataStore database() {
        return dataStore;
    }

    public DataStore getGeometryStore() {
        return dataStore;
    }

    public Workspace getWorkspace() {
        // This and the workspace getters after it return the current workspace; openProject swaps
        // in a new one, so a reference kept from before points at the previous project's
        // workspace.
        return workspace;
    }

    public Workspace getDocument() {
        return workspace;
    }

    public Workspace getGraph() {
        return workspace;
    }

    public Workspace getColumnTable() {
        return workspace;
    }

    public Workspace getSession() {
        return workspace;
    }

    public Workspace getMainView() {
        return workspace;
    }

    public Workspace getColumnSelector() {
        return workspace;
    }

    public Workspace getPlotter() {
        return workspace;
    }

    public Workspace getDataSetManager() {
        return workspace;
    }

    public Workspace getQueryManager() {
        return workspace;
    }

    public Workspace getSourceProvider() {
        return workspace;
    }

    public Workspace getTableProvider() {
        return workspace;
    }

    public Workspace analyzer() {
        return workspace;
    }

    public static Workspace getNotifier() {
        return getInstance().workspace;
    }

    public Entity entity() {
        // Builds a new Entity on each call, wrapping whatever table the workspace holds now.
        return new Entity(workspace.getTable());
    }

    public ArrayList<RecordEntry> getEntries() {
        return entries;
    }

    public DataTable getPrimaryTable() {
        // These getters return the shot table as it is now; each reloadTables replaces it with a
        // new object.
        return primaryTable;
    }

    public DataTable getMainTable() {
        return primaryTable;
    }

    public DataTable getFirstTable() {
        return primaryTable;
    }

    public DataTable getStartTable() {
        return primaryTable;
    }

    public DataTable getDataTable() {
        return primaryTable;
    }

    public DataTable getTableA() {
        return primaryTable;
    }

    public DataTable primaryTable() {
        return primaryTable;
    }

    public DataTable hb() {
        return primaryTable;
    }

    public DataTable getMainData() {
        return primaryTable;
    }

    public DataTable getSecondaryTable() {
        return secondaryTable;
    }

    public DataTable getSecondTable() {
        return secondaryTable;
    }

    public DataTable getExtraTable() {
        return secondaryTable;
    }

    public DataTable getEndTable() {
        return secondaryTable;
    }

    public DataTable getTableB() {
        return secondaryTable;
    }

    public DataTable secondaryTable() {
        return secondaryTable;
    }

    public DataTable getExtraData() {
        return secondaryTable;
    }

    public Converter getPrimaryConverter() {
        // The index getters return the id-to-row maps built by the last reloadTables.
        return primaryIndex;
    }

    public Converter getConverter() {
        return primaryIndex;
    }

    public Converter getStartIndex() {
        return primaryIndex;
    }

    public Converter getPrimaryIndex() {
        return primaryIndex;
    }

    public Converter getSecondaryConverter() {
        return secondaryIndex;
    }

    public Converter getSecondConverter() {
        return secondaryIndex;
    }

    public Converter getEndIndex() {
        return secondaryIndex;
    }

    public Converter getSecondaryIndex() {
        return secondaryIndex;
    }

    // Adds a column of the shot table (filled with value) unless it has it, in the table and the database.
    public void setPrimaryValue(String column, double value) {
        // The shot table is first in TABLES; setSecondaryValue and store do the same for the
        // receiver table, and set for this one.
        addColumn(primaryTable, column, value);
    }

    public void setSecondaryValue(String column, double value) {
        addColumn(secondaryTable, column, value);
    }

    public void set(String column, double value) {
        setPrimaryValue(column, value);
    }

    public void store(String column, double value) {
        setSecondaryValue(column, value);
    }

    protected void addColumn(DataTable table, String column, double value) {
        try {
            // An existing column is kept as it is, even if its values differ from value, and
            // nothing is written.
            if (table.hasColumn(column)) {
                return;
            }
            // Fills the new column in memory, then makes sure the database table has that column,
            // then writes its values into it.
            table.fillColumn(table.addColumn(column, ColumnType.Double), value);
            dataStore.ensureColumn(table.getName(), column, ColumnType.Double);
            dataStore.saveColumn(table, column);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ---- loading traces into data sets (rows of the workspace's trace table)

    protected void loadRows(Dataset2 dataset, long[] rows, int from) {
        // Copies rows from index from onward to positions 0 onward of the selection: rows {5, 6,
        // 7} with from 1 select 6 and 7, a count of 2.
        IntArray selection = new IntArray();
        for (int i = from; i < rows.length; i++) {
            selection.set(i - from, rows[i]);
        }
        // The count is clamped at zero when from lies past the end.
        workspace.getTable().selectRows(dataset, selection, Math.max(0, rows.length - from));
    }

    public void loadRows(Dataset2 dataset, long first, int count, boolean notify) {
        // Only rows that exist are taken: with 100 rows, first 95 and count 10 give rows 95 to 99,
        // and a first at or past the end gives none.
        long[] rows = new long[Math.max(0, Math.min(count, workspace.getTable().getRowCount() - (int) first))];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = first + i;
        }
        loadRows(dataset, rows, 0);
    }

    public void loadChunk(Dataset2 dataset, long first, int count, boolean notify) {
        loadRows(dataset, first, count, notify);
    }

    // The first count rows of the list (a search bin's rows).
    public void loadSeries(Dataset2 dataset, long[] rows, int count, boolean notify) {
        // A null list loads nothing; a count above the list's length loads the whole list, and a
        // negative count makes copyOf throw.
        loadRows(dataset, rows == null ? new long[0] : java.util.Arrays.copyOf(rows, Math.min(count, rows.length)), 0);
    }

    public void b(Dataset2 dataset, int row, boolean notify) {
        loadRows(dataset, row, 1, notify);
    }

    public void prepare(Dataset2 dataset, boolean recompute, boolean notify) {
        Calculator.prepare(dataset);
    }

    public void finish(Dataset2 dataset) {
        dataset.refresh();
    }

    public void applySelection(Dataset2 dataset, boolean active, boolean notify) {
        dataset.setActive(active);
        dataset.refresh();
    }

    public void updateSelection(Dataset2 dataset, boolean active, boolean notify) {
        refreshViews();
    }

    // ---- jobs

    public TaskRegistry getTaskRegistry() {
        return taskRegistry;
    }

    // Runs a job in the progress dialog.
    public void submit(PersistentItem job) {
        // Emptied first, so the progress dialog gets this job alone.
        taskRegistry.clearTasks();
        taskRegistry.addTask(job);
        new ProgressDialog(taskRegistry);
    }

    public void submitRequest(PersistentItem request) {
        submit(request);
    }

    // ---- models and views

    public ParameterCalibrator getCalibrator() {
        try {
            // Created once per project; if construction fails the error is logged and null is
            // returned.
            if (calibrator == null) {
                calibrator = new ParameterCalibrator(name, this);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return calibrator;
    }

    public Config getConfig() {
        return getCalibrator().getConfig();
    }

    // The project's grid; a new grid has its layout.
    public Config4 getGridConfig() {
        try {
            if (grid == null) {
                // Without a project grid, a one-cell grid is made and kept.
                grid = new Config4(1, 1, 0, 0, 1, 1);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return grid;
    }

    // 1 m cells over the extent of the traces' source (words 73, 77) and receiver (81, 85) positions.
    protected Config4 surveyGrid() throws Exception {
        Axis x = new Axis(), y = new Axis();
        // A pair is skipped when either of its columns is missing, and Axis.include ignores NaN. A
        // source at (10, 20) and a receiver at (30, 5) give x from 10 to 30 and y from 5 to 20.
        for (String[] xy : new String[][] {{"73", "77"}, {"81", "85"}}) {
            int cx = primaryTable.getColumnIndex(xy[0]), cy = primaryTable.getColumnIndex(xy[1]);
            for (int row = 0; cx >= 0 && cy >= 0 && row < primaryTable.getRowCount(); row++) {
                x.include(primaryTable.getDouble(row, cx));
                y.include(primaryTable.getDouble(row, cy));
            }
        }
        return Checks.grid(x, y, 1, 1);
    }

    public Config4 createGrid() throws Exception {
        Config4 g = getGridConfig();
        // Keeps the size and first point and takes the spacing as the difference to the next point
        // along each direction: x of 100 at (0,0) and 125 at (1,0) gives 25.
        return new Config4(g.getRowCount(), g.getColumnCount(), g.getX(0, 0), g.getY(0, 0),
                g.getX(1, 0) - g.getX(0, 0), g.getY(0, 1) - g.getY(0, 0));
    }

    public ForwardModel getForwardModel() {
        return forwardModel;
    }

    public void setForwardModel(ForwardModel model) {
        forwardModel = model;
    }

    public FwiModel getModel() {
        return fwiModel;
    }

    public void setFwiModel(FwiModel model) {
        fwiModel = model;
    }

    public SurfaceGeometry getSurface() {
        return surface;
    }

    public void setSurfaceGeometry(SurfaceGeometry geometry) {
        surface = geometry;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public Polygon getProjectPolygon() {
        return polygon;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public Painter getPainter() {
        return painter;
    }

    public Scene7 getScene() {
        // Made on the first request and then kept; the process queue and report window work the
        // same way.
        if (scene == null) {
            scene = new Scene7();
        }
        return scene;
    }

    public ProcessQueue3 getProcessQueue() {
        if (processQueue == null) {
            processQueue = new ProcessQueue3();
        }
        return processQueue;
    }

    public ReportWindow getReportWindow() {
        if (reportWindow == null) {
            reportWindow = new ReportWindow();
        }
        return reportWindow;
    }

    public double getVelocityScale() {
        return velocityScale;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isExtended() {
        return extended;
    }

    public boolean isExtendedRange() {
        return extendedRange;
    }

    public boolean isFullRange() {
        return fullRange;
    }

    public boolean isHighRange() {
        return highRange;
    }

    public boolean isFast() {
        return fast;
    }

    public boolean isTrackMode() {
        return trackMode;
    }

    public boolean isUpdateEnabled() {
        return updateEnabled;
    }

    public boolean isVerticalLayout() {
        return verticalLayout;
    }

    public boolean isMac() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }

    // ---- application settings and windows

    public Settings3 getSettings() {
        return settings3;
    }

    public Settings3 settings() {
        return settings3;
    }

    public static Settings3 getPreferences() {
        return getInstance().settings3;
    }

    public String getSetting(String key) {
        // An absent key or a null value gives null; any other value gives its toString.
        Object value = settings.get(key);
        return value == null ? null : value.toString();
    }

    public int getMode() {
        return theme;
    }

    public String getTechnology() {
        return technology;
    }

    public void addFrame(JFrame frame) {
        frames.add(frame);
    }

    // The window added last.
    public JFrame getMainWindow() {
        // Null when no window was added; frames are never removed here.
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }
}
