import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The table jobs of the project window's main menu, run from their menu items through their progress dialogs.
class TableJobsTest {

    @BeforeAll
    static void openProjectWindow() {
        TableToolsTest.openProjectWindow();
    }

    // Project "tools" with its shot table (ids 1..3) and a trace table "traces" loaded as the workspace whose
    // blank-named key column (the program's key texts are blank) holds 1, 1, 2, 0.
    static ColumnTable2 traces() throws Exception {
        DataStore store = TableToolsTest.projectWithShots();
        DataTable t = new DataTable();
        t.addColumn("", ColumnType.Double);
        t.addColumn("time", ColumnType.Double);
        double[] keys = {1, 1, 2, 0};
        for (int r = 0; r < keys.length; r++) {
            t.addRow();
            t.setDouble(r, 0, keys[r]);
            t.setDouble(r, 1, 5.0 * r);
        }
        store.save(t, "traces");
        AppContext3.getInstance().getWorkspace().load("traces", false);
        return AppContext3.getInstance().getWorkspace().getTable();
    }

    // Clicks the n-th table tool and waits for its job to end in the progress dialog; returns the job.
    static PersistentItem runJob(int tool) {
        TableToolsTest.clickLater(TableToolsTest.tool(tool));
        ProgressDialog dialog = Gui.awaitWindow(ProgressDialog.class, 10000);
        assertNotNull(dialog);
        PersistentItem job = dialog.model.registry.getTask(0);
        long end = System.currentTimeMillis() + 15000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) Gui.sleep(50);
        assertFalse(dialog.isShowing(), "the progress dialog closes when its job has ended");
        return job;
    }

    // Runs the n-th table tool on the test's traces with that value kept under the blank settings key.
    static PersistentItem runWithBlankKeySetting(String value, int tool) throws Exception {
        traces();
        Preferences2.putString("", value);
        return runJob(tool);
    }

    static final int RESULT_COLUMNS = 19, COLUMN_EXPORT = 9, TEXT_EXPORT = 10, EXPRESSION = 11, TEXT_IMPORT = 15;

    @Test
    void theTextExportWritesTheTraceTableUnderTheNameKeptUnderTheSharedBlankKey() throws Exception {
        PersistentItem job = runWithBlankKeySetting("export.txt", TEXT_EXPORT);
        assertInstanceOf(TableExporter2.class, job);
        assertEquals(ItemState.Done, job.state);
        // the blank sub-folder name leaves the project folder without its separator before the name
        java.io.File file = new java.io.File(new java.io.File(AppContext3.getInstance().getFolder()).getPath() + "export.txt");
        List<String> lines = java.nio.file.Files.readAllLines(file.toPath());
        assertEquals(5, lines.size());
        assertEquals("time", lines.get(0));
        assertEquals("2.010.0", lines.get(3));
    }

    @Test
    void theColumnExportAndTheExpressionJobStopWithoutTheirSettingsAndLeaveTheTraces() throws Exception {
        ColumnTable2 table = traces();
        Preferences2.putString("", "no expression");
        PersistentItem export = runJob(COLUMN_EXPORT);
        assertInstanceOf(TableExporter.class, export);
        assertEquals(ItemState.Failed, export.state);
        PersistentItem expression = runJob(EXPRESSION);
        assertInstanceOf(TableExportJob.class, expression);
        assertEquals(ItemState.Failed, expression.state);
        assertEquals(10.0, table.getDouble(2, 1));
    }

    @Test
    void theTextImportOfAMissingFileFailsAndLeavesTheProjectFolder() throws Exception {
        PersistentItem job = runWithBlankKeySetting("missing.txt", TEXT_IMPORT);
        assertInstanceOf(TraceFileLoader.class, job);
        assertEquals(ItemState.Failed, job.state);
        assertTrue(new java.io.File(AppContext3.getInstance().getFolder(), "tools.mv.db").exists());
    }

    @Test
    void aTextImportThatFailsPartWayLeavesTheProjectsDatabaseOpen() throws Exception {
        AppContext3 context = AppContext3.getInstance();
        // read from the project folder's path with the setting's name after it; a one-letter column name fails
        java.io.File file = new java.io.File(new java.io.File(context.getFolder()).getPath() + "in.csv");
        java.nio.file.Files.write(file.toPath(), List.of("a,b", "1,2"));
        PersistentItem job = runWithBlankKeySetting("in.csv", TEXT_IMPORT);
        assertEquals(ItemState.Failed, job.state);
        DataTable t = new DataTable();
        t.addColumn("z", ColumnType.Int);
        t.addRow();
        context.getDataStore().save(t, "after");
    }

    // Project "tools" whose blank-named table (the shot and receiver table) holds these values in its one,
    // blank-named column, loaded as the traces too.
    static AppContext3 blankTableAsTraces(double... values) throws Exception {
        AppContext3 context = AppContext3.getInstance();
        context.openProject("tools");
        DataTable t = new DataTable();
        t.addColumn("", ColumnType.Double);
        for (double v : values) t.setDouble(t.addRow(), 0, v);
        context.getDataStore().save(t, "");
        context.reloadTables();
        context.getWorkspace().load("", false);
        return context;
    }

    @Test
    void theLevelAdjustAddsFivePercentOfEachReadingWithinThreeThousandToTheShotsOffset() throws Exception {
        // its blank-named column is the id, the reading and the offset at once (the program's names are blank)
        AppContext3 context = blankTableAsTraces(0, 1, 2, 4000);
        Gui.onEdt(() -> TableToolsTest.mainMenu().toolMenu.levelItems[0].doClick());
        DataTable shots = context.getPrimaryTable();
        assertEquals(1.05, shots.getDouble(1, 0), 1e-9);
        assertEquals(2.1, shots.getDouble(2, 0), 1e-9);
        assertEquals(4000, shots.getDouble(3, 0), 1e-9);
    }

    @Test
    void theResultColumnsTakeTheWorldPositionOfTheGridNodeEachTraceNames() throws Exception {
        AppContext3 context = blankTableAsTraces(1, 4);
        context.getViewport().setScale(25, 25);
        Gui.onEdt(() -> TableToolsTest.tool(RESULT_COLUMNS).doClick());
        Dataset2 traces = ItemTableModel.getInstance().dataset;
        assertEquals(2, traces.getChannelCount());
        // four result columns are added under the blank name; the last two take the node's world x and y
        assertEquals(4.0, traces.getChannel(1).getValues().getDouble(0), 1e-9);
        assertEquals(100.0, traces.getChannel(1).getValues().getDouble(3), 1e-9);
        assertEquals(100.0, traces.getChannel(1).getValues().getDouble(4), 1e-9);
    }

    @Test
    void indexBuildCountsTheSelectedTracesPerShotIdIntoANewShotTableColumn() throws Exception {
        traces();
        DataTable shots = AppContext3.getInstance().getPrimaryTable();
        PersistentItem job = runJob(TableToolsTest.INDEX_BUILD);
        assertInstanceOf(IndexBuildTask.class, job);
        assertEquals(ItemState.Done, job.state);
        assertEquals(3, shots.getColumnCount());
        int counts = 2;
        assertEquals(ColumnType.Int, shots.getColumnType(counts));
        assertEquals(2, shots.getInt(0, counts));
        assertEquals(1, shots.getInt(1, counts));
        assertEquals(0, shots.getInt(2, counts));
    }

    @Test
    void resultGeneratorZeroesItsColumnInEveryTraceRow() throws Exception {
        ColumnTable2 table = traces();
        PersistentItem job = runJob(TableToolsTest.RESULT_GENERATOR);
        assertInstanceOf(ResultGenerator.class, job);
        assertEquals(ItemState.Done, job.state);
        for (int r = 0; r < 4; r++) {
            assertEquals(0.0, table.getDouble(r, 0));
            assertEquals(5.0 * r, table.getDouble(r, 1));
        }
    }

    @Test
    void theGeometryImportWantsACodeOfThreeAndHandsItsProfileLoaderJobToAProgressDialog() throws Exception {
        TableToolsTest.projectWithShots();
        TableToolsTest.clickLater(TableToolsTest.tool(TableToolsTest.GEOMETRY_IMPORT));
        ExportDialog3 dialog = Gui.awaitWindow(ExportDialog3.class, 10000);
        assertNotNull(dialog);
        Gui.onEdt(() -> {
            dialog.sourceField.setValue("ab");
            dialog.nameField.setValue("line1");
            dialog.okButton.doClick();
        });
        assertTrue(dialog.isShowing());
        Gui.onEdt(() -> dialog.sourceField.setValue("abc"));
        TableToolsTest.clickLater(dialog.okButton);
        ProgressDialog progress = Gui.awaitWindow(ProgressDialog.class, 10000);
        assertNotNull(progress);
        assertFalse(dialog.isShowing());
        ProfileLoader job = (ProfileLoader) progress.model.registry.getTask(0);
        // its settings all have the blank key, so the name given is the value they share
        assertEquals("line1", job.properties.get(""));
        TableToolsTest.awaitClosed(progress);
        // and, its input file being that name too, it ends without tables
        assertEquals(ItemState.Failed, job.state);
    }
}
