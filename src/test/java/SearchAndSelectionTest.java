import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Stored data set selection and search from the project window's tool menu, on tables saved in the project's database.
class SearchAndSelectionTest {
    List<JMenuItem> tools;

    @BeforeEach
    void project() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        tools = Gui.joinedItems(frame.getJMenuBar(), ToolMenu.class);
        DataStore store = AppContext3.getInstance().getDataStore();
        // Two stored tables: shots with x = 0, 10, 20 and lines with x = 0 to 40.
        store.save(table(3), "shots");
        store.save(table(5), "lines");
    }

    static DataTable table(int rows) {
        DataTable t = new DataTable();
        int x = t.addColumn("x", ColumnType.Double);
        for (int r = 0; r < rows; r++) t.setDouble(t.addRow(), x, 10.0 * r);
        return t;
    }

    JMenuItem tool(int fromEnd) {
        // fromEnd counts back from index 9, so tool(0) is items.get(9).
        return tools.get(9 - fromEnd);
    }

    @Test
    void theDataSetChosenInTheDialogBecomesTheTraceTable() throws Exception {
        Thread answer = Gui.whenShown(SelectionDialog.class, d -> {
            // One entry for each of the two saved tables.
            assertEquals(2, d.nameField.getItemCount());
            d.nameField.setSelectedItem("lines");
            d.okButton.doClick();
        });
        Gui.clickLater(tool(5));
        answer.join(10000);
        ColumnTable2 traces = Gui.onEdt(() -> Workspace.getInstance().getTable());
        assertEquals(5, traces.getRowCount());
        // Row 4 of the lines table: 10 * 4.
        assertEquals(40.0, traces.getDouble(4, traces.getColumnIndex("x")));
    }

    @Test
    void theNamePickedFromTheStoreListIsTheSelectionAndCancelClearsIt() throws Exception {
        Thread answer = Gui.whenShown(SelectionDialog2.class, d -> {
            // Sorted, because the dialog's own order is not asserted.
            assertEquals(List.of("lines", "shots"), d.items.stream().sorted().toList());
            d.list.setSelectedIndex(d.items.indexOf("shots"));
        });
        Gui.clickLater(tool(4));
        answer.join(10000);
        assertEquals("shots", Gui.onEdt(() -> AppContext3.getInstance().selection));
        // Picking a name closes the dialog, so none shows within 100 ms.
        assertNull(Gui.awaitWindow(SelectionDialog2.class, 100));

        answer = Gui.whenShown(SelectionDialog2.class, d -> d.cancelButton.doClick());
        Gui.clickLater(tool(4));
        answer.join(10000);
        assertNull(Gui.onEdt(() -> AppContext3.getInstance().selection));
    }

    @Test
    void aSearchBinsTheTraceTableAndLoadsTheSelectedBinsTraces() throws Exception {
        Workspace.getInstance().load("lines", false);
        Gui.clickLater(tool(8));
        SearchPanel search = Gui.awaitWidget(SearchPanel.class, 10000);
        assertNotNull(search);
        Gui.onEdt(() -> search.runButton.doClick());
        assertEquals(1, search.resultModel.getRowCount());
        // All five traces of the lines table fall into the one bin.
        assertEquals(5, search.resultModel.getValueAt(0, 2));
        assertEquals(0, search.resultTable.getTable().getSelectedRow());
        assertEquals(5, search.getResults().getChannelCount());
        // Channel 3 holds the fourth row's x, 10 * 3.
        assertEquals(30.0, search.getResults().getChannel(3).values().getDouble(0));
    }

    @Test
    void theSearchsProfileDirectionLeavesOutAPointWithoutItsPosition() throws Exception {
        DataTable points = MainMenuTest.points(4);
        points.setDouble(1, 0, Double.NaN);
        assertEquals(Math.atan2(5, 10), Checks.angle(), 1e-9);
    }
}
