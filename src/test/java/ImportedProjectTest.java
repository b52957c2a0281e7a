/*
 * Imports a generated SEG-Y file into a new project, loads its traces from a tool-menu item, and
 * checks what tools later do with that project. A second thread answers the load's selection
 * dialog. The helper imported() works in a fixed order: write the file, import it, start the
 * dialog watcher, click, then wait for the answer. The tests read results through the Workspace
 * and AppContext3 singletons, which the import and the menu items fill. The last test imports a
 * smaller file after opening an empty project, then returns to that project through the file
 * panel.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.Test;

// The tools on a project imported from a SEG-Y file by the start dialog, its traces loaded from the tools menu.
class ImportedProjectTest {
    /**
     * SIMULATION counts from the item after the export item in the first menu: the simulation item
     * is 1 + 14 = 15 items past it.
     */
    static final int TRACES = 24, SAMPLES = 100, SIMULATION = 14;

    // A project imported from 24 traces of 100 samples whose ids (header word 1) are 101..124, with its trace
    // table chosen as the data set in the tools menu's selection dialog.
    static ProjectFrame imported() throws Exception {
        // Prepares the projects folder before any file is written or imported into it.
        Gui.projectsFolder();
        // Writes 32-bit header word 1 of trace t as 101 + t, so trace 0 carries id 101 and trace
        // 23 carries 124.
        File segy = Segy.write(new File(StartupTest.dataFolder(), "line.sgy"), TRACES, SAMPLES, 1000,
                (header, t) -> Segy.put32(header, 0, 101 + t));
        ProjectFrame frame = Segy.importProject(segy);
        // The watcher is started before the click that opens the dialog, so it is already waiting
        // when the dialog appears.
        Thread answer = Gui.whenShown(SelectionDialog.class, d -> {
            d.nameField.setSelectedItem(AppContext3.TABLES[0]);
            d.okButton.doClick();
        });
        // Item 4 of the joined tool menus loads the traces. It is clicked later rather than
        // directly, which leaves this thread free to wait for the dialog's answer.
        Gui.clickLater(Gui.joinedItems(frame.getJMenuBar(), ToolMenu.class).get(4));
        answer.join(10000);
        // The row count of 24 shows that every written trace reached the trace table.
        assertEquals(TRACES, Gui.onEdt(() -> Workspace.getInstance().getTable().getRowCount()));
        return frame;
    }

    @Test
    void theLevelAdjustmentShiftsTheShotTableRowOfEachTracesId() throws Exception {
        ProjectFrame frame = imported();
        ColumnTable2 traces = Workspace.getInstance().getTable();
        // The level column has a blank name in the trace table.
        int level = traces.getColumnIndex("");
        // Trace r gets level r + 1: 1 for the first trace, 24 for the last.
        for (int r = 0; r < TRACES; r++) traces.setDouble(r, level, r + 1);
        Gui.onEdt(() -> Gui.itemsOf(frame.getJMenuBar(), ToolMenu3.class).get(0).doClick());
        DataTable shots = AppContext3.getInstance().getPrimaryTable();
        // The tool writes 1.05 times each trace's level into the shot row of the same index: row 0
        // expects 1.05 and row 23 expects 25.2.
        for (int r = 0; r < TRACES; r++) assertEquals(1.05 * (r + 1), shots.getDouble(r, shots.getColumnIndex("")), 1e-9);
    }

    @Test
    void theSimulationJobAndTheShotImagesGetTheTracesSamples() throws Exception {
        ProjectFrame frame = imported();
        // Keeps the live grid array and a deep copy of it taken before the job, so a change the
        // job makes to these same rows shows up in the deepEquals check.
        float[][] grid = AppContext3.getInstance().getGridConfig().getValues();
        float[][] before = java.util.Arrays.stream(grid).map(float[]::clone).toArray(float[][]::new);
        // Collects the first menu's leaf items in menu order, leaving out submenus.
        List<JMenuItem> main = Gui.all(frame.getJMenuBar().getMenu(0), JMenuItem.class, m -> !(m instanceof javax.swing.JMenu));
        // The MainMenuBar is found among the first item's action listeners, so that its exportItem
        // can serve as the anchor for counting.
        MainMenuBar menu = (MainMenuBar) java.util.Arrays.stream(main.get(0).getActionListeners()).filter(l -> l instanceof MainMenuBar).findFirst().get();
        Gui.clickLater(main.get(main.indexOf(menu.exportItem) + 1 + SIMULATION));
        ProgressDialog dialog = Gui.awaitWindow(ProgressDialog.class, 10000);
        // The progress dialog's first registered task must be the simulation job.
        assertInstanceOf(SimulationTask.class, dialog.model.registry.getTask(0));
        // The dialog stays up while the job runs, so waiting for it to close lets the grid check
        // see the finished values.
        StartupTest.waitUntil(() -> !dialog.isShowing());
        assertFalse(java.util.Arrays.deepEquals(before, grid), "the grid is fitted to the traces' sample means");

        // Item 2 of the joined tool menus opens the shot images renderer.
        Gui.clickLater(Gui.joinedItems(frame.getJMenuBar(), ToolMenu.class).get(2));
        FrameRenderer renderer = Gui.awaitWidget(FrameRenderer.class, 10000);
        Gui.onEdt(() -> renderer.export.exportButton.doClick());
        SampleBuffer first = renderer.overlay.data.getChannel(0).getSamples();
        // One channel holds the 100 samples of one trace.
        assertEquals(SAMPLES, first.length());
        assertEquals(1f, first.data[5], 1e-6f, "the first trace's pulse peaks at its sample 5");
    }

    @Test
    void aProjectWithoutTracesOpenedAfterAnImportedOneShowsNoTraces() throws Exception {
        Gui.projectsFolder();
        // Opening "empty" first makes sure a project without traces exists to return to after the
        // import.
        AppContext3.getInstance().openProject("empty");
        // This import is smaller than the shared one, 3 traces of 10 samples, and fills 3 primary
        // rows.
        ProjectFrame frame = Segy.importProject(Segy.write(new File(StartupTest.dataFolder(), "line.sgy"), 3, 10, 1000));
        assertEquals(3, AppContext3.getInstance().getPrimaryTable().getRowCount());
        Gui.onEdt(() -> OtherMenusTest.menu(frame, AppMenu.class).openItem.doClick());
        FileRetrievalPanel panel = Gui.awaitWidget(FileRetrievalPanel.class, 5000);
        javax.swing.JList<String> list = panel.list;
        // Selects "empty" and sends a click with count 2 at (5, 5), which is how the list opens
        // the chosen project.
        Gui.onEdt(() -> {
            list.setSelectedValue("empty", false);
            list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 5, 5, 2, false));
        });
        assertEquals("empty", AppContext3.getInstance().getCurrentName());
        // Both tables must be empty after the switch, so no rows of the imported project carry
        // over.
        assertEquals(0, AppContext3.getInstance().getPrimaryTable().getRowCount());
        assertEquals(0, AppContext3.getInstance().getSecondaryTable().getRowCount());
    }
}
