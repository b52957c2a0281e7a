/*
 * Drives table tools from the project window's tool list, found by fixed position, on a window
 * that TableToolsTest opens once for the whole class. Tools that open a modal dialog are clicked
 * later on the Swing thread, and the test thread then answers the dialog through choose or
 * message; other tools are clicked directly. Some tests first fill the trace table with
 * TableJobsTest.traces, and the simulation test runs a job and checks its class and final state.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The table tools joined to the main menu after the outlier and range tools, run on the trace table the test writes.
class DatabaseToolsTest {
    /**
     * Positions of the tools in the list that TableToolsTest.tool indexes into; moving a tool in
     * the menu shifts these numbers.
     */
    static final int SIMULATION = 14, ENTRY_LIST = 20, CELLS = 23, MODEL_TABLE = 18;

    @BeforeAll
    static void open() {
        TableToolsTest.openProjectWindow();
    }

    /**
     * Waits for the next option pane, reads its message as text, then dismisses it so the dialog
     * no longer blocks the Swing thread.
     */
    static String message() {
        JOptionPane pane = TableToolsTest.awaitOptionPane();
        String m = String.valueOf(pane.getMessage());
        TableToolsTest.answer(null);
        return m;
    }

    // Picks the named layered model in the next input dialog's list and presses OK.
    static void choose(String model) {
        JOptionPane pane = TableToolsTest.awaitOptionPane();
        Gui.onEdt(() -> Gui.all(pane, javax.swing.JComboBox.class).get(0).setSelectedItem(model));
        TableToolsTest.answer(null);
    }

    @Test
    void theEntryListGroupsTheTracesByTheirFirstColumn() throws Exception {
        TableJobsTest.traces();
        Gui.onEdt(() -> TableToolsTest.tool(ENTRY_LIST).doClick());
        List<EntryListPanel> panels = Gui.all(TableToolsTest.frame.getDesktop(), EntryListPanel.class);
        // Only the newest entry list panel is checked, since earlier tests may leave others on the
        // desktop. Three groups are expected from the traces' first column.
        assertEquals(3, Gui.onEdt(() -> panels.get(panels.size() - 1).list.getModel().getSize()));
    }

    @Test
    void theModelTableListsTheChosenModelsLayers() throws Exception {
        Dataset model = new Dataset("layers");
        // Two layers are added, so the table shown for "layers" should list two rows.
        model.addLayer(new Layer(ColumnType2.values()[0], model));
        model.addLayer(new Layer(ColumnType2.values()[0], model));
        TableToolsTest.clickLater(TableToolsTest.tool(MODEL_TABLE));
        choose("layers");
        // The panel appears only after the dialog closes, so the test polls until one is on the
        // desktop.
        ItemTablePanel panel = MapsTest.await(() -> {
            List<ItemTablePanel> shown = Gui.all(TableToolsTest.frame.getDesktop(), ItemTablePanel.class);
            return shown.isEmpty() ? null : shown.get(0);
        });
        assertEquals(2, Gui.onEdt(() -> panel.tableModel.getRowCount()));
    }

    @Test
    void theCellInspectorTellsTheSelectedPointOfTheChosenLayeredModel() throws Exception {
        Dataset model = new Dataset("cells");
        for (DataTable t : new DataTable[] {model.getPrimaryTable(), model.getSecondaryTable()}) {
            t.addColumn("", ColumnType.Int);
            // Each of the two tables gets one Int column holding 40, 41 and 42. With row 1
            // selected, the reported value should be 41.
            for (int r = 0; r < 3; r++) t.setInt(t.addRow(), 0, 40 + r);
        }
        model.selectRow(1, true);
        TableToolsTest.clickLater(TableToolsTest.tool(CELLS));
        choose("cells");
        assertEquals("41", message());
    }

    @Test
    void theSimulationJobRunsThroughItsProcessingFlow() throws Exception {
        TableJobsTest.traces();
        PersistentItem job = TableJobsTest.runJob(SIMULATION);
        assertInstanceOf(SimulationTask.class, job);
        assertEquals(ItemState.Done, job.state);
    }
}
