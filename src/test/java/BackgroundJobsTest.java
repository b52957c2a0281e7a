/*
 * Drives the background-job machinery from outside: CacheManager requests that park until
 * interrupted, the TaskTableModel behind the view menu's monitor table, the main menu's range
 * report run through ProgressDialog2 on the process queue's thread pool, and a WorkerProgressPanel
 * over a TaskRegistry. Tests that touch the cache call freshCache first, so each one starts with
 * an empty folder and a null backend. The helpers await, confirmNextDialog and ruleButton poll
 * from the test thread, while Swing reads and clicks go through Gui.onEdt. Row order in the
 * monitor is not assumed: a test finds the Working or FinishedFailure row by its status column and
 * takes the other row as 1 - index.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

// Background jobs: the job and cache monitor of the view menu, the cache entries kept on disk, and a report
// task run through ProgressDialog2 from the main menu.
@Timeout(30)
class BackgroundJobsTest {

    @Test
    void theMonitorListsTheEntriesStopsARunningOneAndRemovesAFinishedOne() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        // A new cache folder, so the monitor lists only the entries this test makes.
        File dir = freshCache();
        File done = new File(dir, "done");
        // A result file already in the folder; the monitor is expected to list it as
        // FinishedSuccess beside the running request.
        Files.writeString(done.toPath(), "rows=3\n");
        CountDownLatch started = new CountDownLatch(1);
        // The request reports 40 with a message, releases the latch, then parks in 1 ms steps
        // until interrupted, so it stays Working until the monitor's button cancels it.
        CacheManager.getInstance().enqueueRequest((cell, target) -> {
            cell.update(40, "reading");
            started.countDown();
            while (!Thread.currentThread().isInterrupted()) LockSupport.parkNanos(1_000_000);
        });
        // Waiting on the latch makes sure the progress update has happened before the table is
        // read.
        assertTrue(started.await(5, TimeUnit.SECONDS));

        JMenuItem monitor = Gui.joinedItems(frame.getJMenuBar(), ViewMenu.class).get(0);
        Gui.onEdt(() -> monitor.doClick());
        // The monitor opens in the desktop; its table holds two rows, the running request and the
        // file on disk.
        JTable table = Gui.all(frame.getDesktop(), JTable.class, t -> t.getModel() instanceof TaskTableModel).get(0);
        assertEquals(2, table.getRowCount());
        // The running row is located by column 1 (status), since the two rows' order is not fixed;
        // the other row is then 1 - working.
        int working = "Working".equals(table.getValueAt(0, 1)) ? 0 : 1;
        assertEquals("Working", table.getValueAt(working, 1));
        assertEquals("reading", table.getValueAt(working, 2));
        // Columns 2 and 3 show the last message and value passed to cell.update.
        assertEquals(40, table.getValueAt(working, 3));
        assertEquals("FinishedSuccess", table.getValueAt(1 - working, 1));

        // its button stops the running entry once the user confirms
        confirmNextDialog();
        // Column 9 holds a button editor: editing the cell exposes the button so it can be
        // clicked, and the question it raises is answered by confirmNextDialog above.
        Gui.onEdt(() -> {
            table.editCellAt(working, 9);
            ((JButton) table.getEditorComponent()).doClick();
        });
        // Stopping removes the cancelled entry rather than marking it, so one row remains, the
        // finished one.
        await(() -> Gui.onEdt(() -> table.getRowCount() == 1));
        assertEquals("FinishedSuccess", table.getValueAt(0, 1));

        // Delete removes the selected entry and its file
        Gui.onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            // A synthetic key press is dispatched to the table; Delete is expected to drop both
            // the row and the file written above.
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals(0, (int) Gui.onEdt(() -> table.getRowCount()));
        assertFalse(done.exists());
    }

    @Test
    void aRunningRequestStillAtNoProgressShowsNoRemainingTime() throws Exception {
        freshCache();
        CountDownLatch started = new CountDownLatch(1);
        // The request stays at 0 across more than a second (1100 ms between two updates), so time
        // has passed but there is no progress to extrapolate from.
        ResultListener request = (cell, target) -> {
            cell.update(0, "waiting");
            Gui.sleep(1100);
            cell.update(0, "waiting");
            started.countDown();
            while (!Thread.currentThread().isInterrupted()) LockSupport.parkNanos(1_000_000);
        };
        CacheManager.getInstance().enqueueRequest(request);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // A model built directly, with no monitor window, reads the manager's current entries.
        TaskTableModel model = new TaskTableModel();
        assertEquals("Working", model.getValueAt(0, 1));
        // Column 8 is expected blank for a running entry still at 0.
        assertEquals("", model.getValueAt(0, 8));
        // Cancelling ends the parked request so it does not keep running after the test.
        CacheManager.getInstance().cancelRequest(request);
    }

    @Test
    void aFinishedRequestIsKeptOnDiskAndAFailedOneShowsItsErrorUntilTheProgramEnds() throws Exception {
        File dir = freshCache();
        CacheManager cache = CacheManager.getInstance();
        // The assertions right after runRequest expect both requests to have ended by the time the
        // calls return.
        cache.runRequest((cell, target) -> target.set("rows", "3"));
        cache.runRequest((cell, target) -> {
            // The exception's message becomes the failed entry's text in column 2.
            throw new IllegalStateException("no rows");
        });
        TaskTableModel model = new TaskTableModel();
        assertEquals(2, model.getRowCount());
        int failed = "FinishedFailure".equals(model.getValueAt(0, 1)) ? 0 : 1;
        assertEquals("no rows", model.getValueAt(failed, 2));
        assertEquals("FinishedSuccess", model.getValueAt(1 - failed, 1));
        // Only the successful request leaves a file; the failed one writes nothing.
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // The stored file reads back through Config7 with the key the request set on its target.
        Config7 saved = new Config7();
        saved.readFile(files[0].getPath());
        assertEquals("3", saved.get("rows"));

        // Clearing the backend and building a new model lists only the entry saved on disk: the
        // failed one was held in memory alone.
        cache.backend = null;
        model = new TaskTableModel();
        assertEquals(1, model.getRowCount());
        assertEquals("FinishedSuccess", model.getValueAt(0, 1));
    }

    @Test
    void aReportTaskRunsInTheBackgroundOverTheDocumentTableAndReportsItsProgress() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        ColumnTable2 rows = AppContext3.getInstance().getDocument().getTable();
        int col = rows.addColumn("v", ColumnType.Double);
        // Four rows with values 0 to 3 for the report to walk.
        for (int r = 0; r < 4; r++) rows.setDouble(rows.addRow(), col, r);
        ThreadPool3 pool = AppContext3.getInstance().getProcessQueue().getThreadPool();
        // The pool's completed count before the click; the wait below needs it to rise to know the
        // report task ran.
        long before = pool.getCompletedTaskCount();

        JMenuItem report = rangeValidatorItem(frame);
        // invokeLater keeps the test thread free while the click runs and the progress dialog
        // appears.
        SwingUtilities.invokeLater(report::doClick);
        ProgressDialog2 dialog = Gui.awaitWindow(ProgressDialog2.class, 5000);
        assertNotNull(dialog);
        // Done means both that a pool task completed and that the dialog has been disposed.
        await(() -> pool.getCompletedTaskCount() > before && !dialog.isDisplayable());
        // the last of 4 rows is reported as 75 %, on the bar's 0..1000 scale
        assertEquals(750, dialog.progressBar.getValue());
    }

    @Test
    void aReportJobIsARequestTheMonitorListsWhileItRunsStopsAndDeletesOnceFinished() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        // A fresh folder, so the file count below starts at zero.
        File dir = freshCache();
        ColumnTable2 rows = AppContext3.getInstance().getDocument().getTable();
        int col = rows.addColumn("v", ColumnType.Double);
        for (int r = 0; r < 4; r++) rows.setDouble(rows.addRow(), col, r);
        JMenuItem monitor = Gui.joinedItems(frame.getJMenuBar(), ViewMenu.class).get(0);
        Gui.onEdt(() -> monitor.doClick());
        JTable table = Gui.all(frame.getDesktop(), JTable.class, t -> t.getModel() instanceof TaskTableModel).get(0);

        // a run to its end is kept with its result
        SwingUtilities.invokeLater(rangeValidatorItem(frame)::doClick);
        // The first run on four rows goes to its end; the test waits for its progress dialog to
        // close.
        TableToolsTest.awaitClosed(Gui.awaitWindow(ProgressDialog2.class, 5000));
        await(() -> Gui.onEdt(() -> table.getRowCount() == 1));
        assertEquals("FinishedSuccess", table.getValueAt(0, 1));
        // Its result is kept as one file in the cache folder.
        assertEquals(1, dir.listFiles().length);

        // a long run is listed while it runs, and its button stops it: no result, the entry gone
        for (int r = 4; r < 20000; r++) rows.setDouble(rows.addRow(), col, r);
        // With 20000 rows the second run lasts long enough to be seen Working and then stopped.
        SwingUtilities.invokeLater(rangeValidatorItem(frame)::doClick);
        ProgressDialog2 dialog = Gui.awaitWindow(ProgressDialog2.class, 5000);
        // Two rows: the finished first run and the running second one.
        await(() -> Gui.onEdt(() -> table.getRowCount() == 2));
        int working = "Working".equals(table.getValueAt(0, 1)) ? 0 : 1;
        assertEquals("Working", table.getValueAt(working, 1));
        confirmNextDialog();
        Gui.onEdt(() -> {
            table.editCellAt(working, 9);
            ((JButton) table.getEditorComponent()).doClick();
        });
        TableToolsTest.awaitClosed(dialog);
        // The bar stopped short of its end (below 990 of 1000), so the run was cut off rather than
        // finished.
        assertTrue(dialog.progressBar.getValue() < 990);
        await(() -> Gui.onEdt(() -> table.getRowCount() == 1));
        // The stopped run wrote no result: still only the first file.
        assertEquals(1, dir.listFiles().length);

        // Delete removes the finished one and its file
        Gui.onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals(0, (int) Gui.onEdt(() -> table.getRowCount()));
        // Deleting the finished entry removes its file as well, leaving the folder empty.
        assertEquals(0, dir.listFiles().length);
    }

    // The main menu's item for the range report.
    private static JMenuItem rangeValidatorItem(ProjectFrame frame) {
        // menu finds the MainMenuBar listener behind the window's items; rangeItem is one of its
        // fields.
        return OtherMenusTest.menu(frame, MainMenuBar.class).rangeItem;
    }

    @Test
    void theQueuesStopButtonHoldsThePendingJobsAndItsStartButtonRunsThem() throws Exception {
        // The first job's matches spins until its modified flag is set, so it holds the worker in
        // Running; the test relies on the stop button setting that flag, after which the job
        // reaches Done.
        PersistentItem first = new PersistentItem() {
            public boolean matches(ProgressListener pl) {
                while (!modified) Gui.sleep(10);
                return true;
            }
        };
        PersistentItem second = new PersistentItem() {
            public boolean matches(ProgressListener pl) {
                return true;
            }
        };
        TaskRegistry registry = new TaskRegistry();
        registry.addTask(first);
        registry.addTask(second);
        Owner worker = new Owner();
        worker.setRegistry(registry);
        // The panel is built on the EDT, as Swing components are, before the worker launches.
        WorkerProgressPanel panel = Gui.onEdt(() -> new WorkerProgressPanel(worker));
        worker.launch();
        await(() -> first.state == ItemState.Running);
        // refreshStatus runs before each click so the panel reflects the worker's current state
        // first.
        Gui.onEdt(() -> {
            panel.refreshStatus();
            panel.stopButton.doClick();
        });
        await(() -> first.state == ItemState.Done);
        // The pause gives the worker time to start the second job had stopping not held it; it
        // must still be Pending.
        Gui.sleep(200);
        assertEquals(ItemState.Pending, second.state);
        Gui.onEdt(() -> {
            panel.refreshStatus();
            panel.startButton.doClick();
        });
        // Start runs the held job; the worker then finishes with the second job Done.
        await(worker::isFinished);
        assertEquals(ItemState.Done, second.state);
    }

    // Answers Yes to the next question dialog that opens (none of the windows open now).
    private static void confirmNextDialog() {
        // Windows open now are recorded by identity, so only a dialog that appears later is
        // answered.
        java.util.Set<Window> before = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        before.addAll(Arrays.asList(Window.getWindows()));
        // A daemon poller, because the question opens modally from the click that follows; it
        // checks every 50 ms for 10 s and then gives up without failing.
        Thread t = new Thread(() -> {
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Gui.sleep(50)) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !before.contains(w) && !Gui.all((JDialog) w, JOptionPane.class).isEmpty()) {
                        // Setting the option pane's value to YES closes its dialog as if Yes were
                        // pressed.
                        Gui.onEdt(() -> Gui.all((JDialog) w, JOptionPane.class).get(0).setValue(JOptionPane.YES_OPTION));
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    // The cache in a new folder of its own.
    private static File freshCache() throws Exception {
        // Pointing the manager at a new temp folder and clearing its backend makes it start from
        // this empty folder, as the tests above rely on.
        File dir = Files.createTempDirectory("cache").toFile();
        CacheManager.getInstance().setCustomDir(dir.getPath());
        CacheManager.getInstance().backend = null;
        return dir;
    }

    /**
     * Polls every 20 ms for up to 5 s, then asserts once more so a timeout fails with the
     * condition's final value.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Gui.sleep(20);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void theOutlierRemovalTakesTheRuleChosenAtItsStartAndRemovesTheValueFarFromTheOthers() throws Exception {
        // Six traces whose elevations are 5, 6, 5, 7, 6 and 900; the last is far from the others.
        int[] elevations = {5, 6, 5, 7, 6, 900};
        Gui.projectsFolder();
        // Segy.write makes a file of 6 traces, and the callback writes each trace's elevation into
        // its header.
        ProjectFrame frame = Segy.importProject(Segy.write(File.createTempFile("line", ".sgy"), 6, 20, 1000, (h, t) -> Segy.put32(h, 40, elevations[t])));
        // the imported traces made the trace table, as the selection dialog does
        AppContext3.getInstance().getWorkspace().load(AppContext3.TABLES[0], false);
        ColumnTable2 traces = AppContext3.getInstance().getDocument().getTable();
        int column = traces.columnIndex("41");
        Gui.clickLater(OtherMenusTest.menu(frame, MainMenuBar.class).outlierItem);
        // The column name is given to the dialog the menu item opens.
        TableToolsTest.answer("41");
        // the rules are offered under their field names
        JButton rule = MapsTest.await(() -> ruleButton("useDistanceCheck"));
        Gui.onEdt(() -> rule.doClick());
        // Only the far value, in row 5, is replaced with -9999; the other five keep theirs.
        await(() -> traces.getDouble(5, column) == -9999);
        for (int r = 0; r < 5; r++) assertEquals(elevations[r], traces.getDouble(r, column));
    }

    // The button of that text in a showing option pane, or null.
    private static JButton ruleButton(String text) {
        // Scans every showing dialog and returns null until one has the button, which
        // MapsTest.await treats as not yet.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                List<JButton> found = Gui.all((JDialog) w, JButton.class, b -> text.equals(b.getText()));
                if (!found.isEmpty()) return found.get(0);
            }
        }
        return null;
    }

    @Test
    void theRangeValidationHandsTheRowsWhoseConditionsHoldToTheSharedTraceTable() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        ColumnTable2 rows = AppContext3.getInstance().getDocument().getTable();
        int col = rows.addColumn("v", ColumnType.Double);
        for (int r = 0; r < 3; r++) rows.setDouble(rows.addRow(), col, r);
        // The shared model gets an empty dataset first, so the rows counted next come from this
        // run alone.
        ItemTableModel shared = ItemTableModel.getInstance();
        Gui.onEdt(() -> shared.setDataset(new Dataset2()));
        Gui.clickLater(rangeValidatorItem(frame));
        // no condition is set, so every row holds: one trace a row, named by its row
        await(() -> shared.getRowCount() == 3);
        // Row 2's first column holds "2": each trace is named after its source row.
        assertEquals("2", shared.getValueAt(2, 0));
    }
}
