/*
 * Report jobs are driven through the menus of one project window that is opened once and shared.
 * Each test clicks an item and answers its prompts with column names. It then waits for
 * ProgressDialog2 to show and close, and polls until the job's effect appears. Before each test, a
 * fresh shot table and a four-row traces table are saved and loaded again, so every test starts
 * from the same data.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The report jobs (ReportTask's subclasses) run from their menu items through ProgressDialog2 over the traces of
// the project: sources at (0,0), receivers 100, 200, 300, 400 along x, times 50 ms a 100 (2000 m/s), weight 5.
class ReportJobsTest {
    static ProjectFrame frame;
    static AppContext3 context;

    @BeforeAll
    static void open() {
        frame = Gui.projectWindow();
        context = AppContext3.getInstance();
        // The shared project window is set as Settings3.host before any test runs.
        Settings3.host = frame;
    }

    @BeforeEach
    void tables() throws Exception {
        // Three shot rows at (0,0), (100,0) and (250,0), saved under the empty name. The tests
        // below expect the primary and secondary tables to hold three rows each.
        DataTable shots = MapsTest.table("", new String[] {"x", "y"}, new double[] {0, 0}, new double[] {100, 0}, new double[] {250, 0});
        context.getDataStore().save(shots, "");
        context.reloadTables();
        DataTable traces = MapsTest.table("traces", new String[] {"73", "77", "81", "85", "w"});
        traces.addColumn("t", ColumnType.Float);
        traces.addColumn("v", ColumnType.Float);
        // Columns 0 to 3 are header words 73, 77, 81 and 85. Only column 2 (receiver x) is
        // non-zero, giving offsets 100 to 400. "w" is 5, "t" is 50 to 200 and "v" starts at 0, so
        // offset divided by time is 100 m / 0.05 s = 2000 m/s on every row.
        for (int r = 0; r < 4; r++) {
            traces.addRow();
            for (int c = 0; c < 4; c++) traces.setDouble(r, c, 0);
            traces.setDouble(r, 2, 100 * (r + 1));
            traces.setDouble(r, 4, 5);
            traces.setDouble(r, 5, 50 * (r + 1));
            traces.setDouble(r, 6, 0);
        }
        context.getDataStore().save(traces, "traces");
        context.getWorkspace().load("traces", false);
    }

    // The n-th of the report jobs joined last to the main menu (the items before its submenu's first item).
    static JMenuItem reportItem(int n) {
        // The report items sit just before the main menu's resetItem, so n runs from 0 to 2. For
        // example, if resetItem is at index 10, n = 0 gives item 7 and n = 2 gives item 9.
        List<JMenuItem> items = Gui.itemsOf(frame.getJMenuBar(), MainMenuBar.class);
        for (java.awt.event.ActionListener l : items.get(0).getActionListeners()) {
            if (l instanceof MainMenuBar) return items.get(items.indexOf(((MainMenuBar) l).resetItem) - 3 + n);
        }
        throw new AssertionError("no main menu");
    }

    static void await(BooleanSupplier done) {
        ProgressDialog2 dialog = Gui.awaitWindow(ProgressDialog2.class, 10000);
        assertNotNull(dialog);
        TableToolsTest.awaitClosed(dialog);
        // After the dialog closes, done is polled every 30 ms for up to 10 s more. A timeout does
        // not fail here; the caller's assertions fail instead.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) Gui.sleep(30);
    }

    @Test
    void theSurfaceLayerFitsTheTracesColumnAtTheirMidpointsAndWritesItIntoTheShotAndReceiverTables() {
        DataTable shots = context.getPrimaryTable(), receivers = context.getSecondaryTable();
        // Item 13 of ToolMenu2 is fetched on the event thread, and the click is queued so that the
        // dialog it opens does not block the test.
        Gui.clickLater(Gui.onEdt(() -> Gui.itemsOf(frame.getJMenuBar(), ToolMenu2.class).get(13)));
        TableToolsTest.answer("w");
        await(() -> receivers.hasColumn("w"));
        for (DataTable t : new DataTable[] {shots, receivers}) {
            int col = t.getColumnIndex("w");
            // Every trace has w = 5, so the fitted surface is 5 at every shot and receiver row.
            for (int r = 0; r < 3; r++) assertEquals(5.0, t.getDouble(r, col), 1e-6);
        }
    }

    @Test
    void theSolverTurnsOffsetsAndTimesIntoVelocitiesAndStoresThemAsALayerTable() throws Exception {
        DataTable shots = context.getPrimaryTable(), receivers = context.getSecondaryTable();
        Gui.clickLater(reportItem(0));
        TableToolsTest.answer("t");
        await(() -> receivers.hasColumn("t"));
        int col = shots.getColumnIndex("t");
        for (int r = 0; r < 3; r++) assertEquals(2000.0, shots.getDouble(r, col), 1e-3);
        // Besides filling the columns, the solver saves a table named after the chosen column.
        assertTrue(context.getDataStore().getTableNames().contains("t"));
    }

    @Test
    void theRuleSetCopiesTheSourceColumnIntoTheTargetColumn() {
        ColumnTable2 traces = context.getWorkspace().getTable();
        Gui.clickLater(reportItem(1));
        TableToolsTest.answer("t");
        TableToolsTest.answer("v");
        // Source "t", target "v". Row 3 reaching 200 (= 50 × 4) means the copy has reached the
        // last row.
        await(() -> traces.getDouble(3, 6) == 200);
        for (int r = 0; r < 4; r++) assertEquals(50.0 * (r + 1), traces.getDouble(r, 6));
    }

    @Test
    void theRuleSetCopiesAHeaderWordOfAnImportedProject() throws Exception {
        Gui.projectsFolder();
        // Segy.write puts 10, 20, 30 into word 81 of the three traces and leaves word 45 at zero,
        // so a copy from 81 to 45 must give 10, 20, 30.
        Segy.importProject(Segy.write(new File(Files.createTempDirectory("data").toFile(), "rules.sgy"), 3, 20, 1000));
        Workspace.getInstance().load(AppContext3.TABLES[0], false);
        ColumnTable2 traces = Workspace.getInstance().getTable();
        int sourceZ = traces.getColumnIndex("45");
        Gui.clickLater(reportItem(1));
        TableToolsTest.answer("81");
        TableToolsTest.answer("45");
        await(() -> traces.getDouble(2, sourceZ) == 30);
        for (int r = 0; r < 3; r++) assertEquals(10.0 * (r + 1), traces.getDouble(r, sourceZ));
    }

    @Test
    void theLineReportWritesALineForEveryTrace() throws Exception {
        File out = Files.createTempFile("report", ".txt").toFile();
        Gui.clickLater(reportItem(2));
        Gui.chooseFiles(out);
        TableToolsTest.answer("t");
        await(() -> out.length() > 0);
        // its line formats are blank texts, so the lines are empty
        assertEquals(List.of("", "", "", ""), Files.readAllLines(out.toPath()));
    }

    @Test
    void onAnImportedProjectTheSurfaceLayerWritesItsValuesAtTheShotAndReceiverPositionsOfTheHeaderWords() throws Exception {
        // source and receiver x/y (words 73/77, 81/85) of three traces, their midpoints at (0,30), (50,0), (100,-30)
        int[][] words = {{0, 30, 0, 30, 5}, {0, 30, 100, -30, 9}, {100, -30, 100, -30, 13}};
        // Words 73 to 85 are written at bytes 72 to 84, and word 41 (byte 40) gets 5, 9 or 13 per
        // trace.
        File segy = Segy.write(Files.createTempFile("line", ".sgy").toFile(), 3, 10, 1000, (header, t) -> {
            for (int w = 0; w < 4; w++) Segy.put32(header, 72 + 4 * w, words[t][w]);
            Segy.put32(header, 40, words[t][4]);
        });
        Gui.projectsFolder();
        ProjectFrame imported = Segy.importProject(segy);
        // The handler is registered before the menu click, so it is waiting when the
        // SelectionDialog appears. It picks the empty name and presses OK.
        Thread load = Gui.whenShown(SelectionDialog.class, d -> {
            d.nameField.setSelectedItem("");
            d.okButton.doClick();
        });
        Gui.clickLater(Gui.joinedItems(imported.getJMenuBar(), ToolMenu.class).get(4));
        load.join(10000);
        DataTable shots = context.getPrimaryTable(), receivers = context.getSecondaryTable();
        // The column count is taken before the job runs, so the job's new column is at index
        // columns.
        int columns = receivers.getColumnCount();

        // the gridded column of receiver elevations (word 41): the surface hits each trace's value at its midpoint
        Gui.clickLater(Gui.onEdt(() -> Gui.itemsOf(imported.getJMenuBar(), ToolMenu2.class).get(13)));
        TableToolsTest.answer("41");
        await(() -> receivers.getColumnCount() > columns);
        for (int r = 0; r < 3; r++) {
            assertEquals(r < 2 ? 5 : 13, shots.getDouble(r, columns), 1e-6);
            assertEquals(r < 1 ? 5 : 13, receivers.getDouble(r, columns), 1e-6);
        }
    }

    @Test
    void theJobsDialogClosesOnceTheJobHasRunOverEveryRow() throws Exception {
        ColumnTable2 traces = context.getWorkspace().getTable();
        // Row indexes 4 to 4999 are added, and each row's "t" (column 5) is set to its index, so
        // row 4999 must end with v = 4999.
        for (int r = 4; r < 5000; r++) traces.setDouble(traces.addRow(), 5, r);
        Gui.clickLater(reportItem(1));
        TableToolsTest.answer("t");
        TableToolsTest.answer("v");
        ProgressDialog2 dialog = Gui.awaitWindow(ProgressDialog2.class, 10000);
        CompletableFuture<Double> lastRowAtClose = new CompletableFuture<>();
        // The listener is added on the event thread. It reads row 4999 when the dialog closes,
        // which proves the job finished every row before closing.
        Gui.onEdt(() -> dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                lastRowAtClose.complete(traces.getDouble(4999, 6));
            }
        }));
        assertEquals(4999.0, lastRowAtClose.get(10, TimeUnit.SECONDS));
        // The progress bar is left at 999 when the dialog closes.
        assertEquals(999, dialog.progressBar.getValue());
    }
}
