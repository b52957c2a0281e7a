import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The table tools joined to the main menu after the outlier and range tools, run on the trace table the test writes.
class DatabaseToolsTest {
    static final int SIMULATION = 14, ENTRY_LIST = 20, PROCESSOR = 22, BINNER = 23;

    @BeforeAll
    static void open() {
        TableToolsTest.openProjectWindow();
    }

    static String message() {
        JOptionPane pane = TableToolsTest.awaitOptionPane();
        String m = String.valueOf(pane.getMessage());
        TableToolsTest.answer(null);
        return m;
    }

    @Test
    void theEntryListGroupsTheTracesByTheirFirstColumnAndTheKeyAndBinToolsCountWhatTheyBuild() throws Exception {
        TableJobsTest.traces();
        Gui.onEdt(() -> TableToolsTest.tool(ENTRY_LIST).doClick());
        List<EntryListPanel> panels = Gui.all(TableToolsTest.frame.getDesktop(), EntryListPanel.class);
        assertEquals(3, Gui.onEdt(() -> panels.get(panels.size() - 1).list.getModel().getSize()));
        TableToolsTest.clickLater(TableToolsTest.tool(PROCESSOR));
        assertEquals("1", message());
        TableToolsTest.clickLater(TableToolsTest.tool(BINNER));
        TableToolsTest.answer("100");
        assertEquals("1", message());
    }

    @Test
    void theSimulationJobRunsThroughItsProcessingFlow() throws Exception {
        TableJobsTest.traces();
        PersistentItem job = TableJobsTest.runJob(SIMULATION);
        assertInstanceOf(SimulationTask.class, job);
        assertEquals(ItemState.Done, job.state);
    }
}
