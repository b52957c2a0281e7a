/*
 * Drives the interpolation, analysis-tabs, analysis-panel and contour items of the project
 * window's tool menu through the MapsTest and Gui helpers, then checks what each leaves behind.
 * The interpolation test clicks a control point onto the chart and follows its value into the shot
 * table. The analysis tests feed a loaded trace table into the tabs and the panel and read back
 * the loaded rows, the summary row and the listener calls. The contour test only waits for its
 * progress job to end and checks its state.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JTable;
import org.junit.jupiter.api.Test;

// Surfaces and analysis windows of the project window's tool menu: control-point interpolation, analysis tabs and panel.
class SurfacesTest {

    @Test
    void controlPointsClickedOnTheMapWriteTheirInterpolatedValuesIntoTheShotTable() throws Exception {
        // One blank-named column with two rows, 10 and 20, so the surface's column lands at index
        // 1.
        DataTable shots = MapsTest.table("", new String[] {""}, new double[] {10}, new double[] {20});
        ProjectFrame frame = MapsTest.openProject(shots);
        // The file is queued for the tool's file prompt; the layer's file path is asserted to be
        // this path below.
        java.io.File file = new java.io.File(AppContext3.getInstance().getFolder(), "points.xml");
        Gui.chooseFiles(file);
        MapsTest.click(frame, MapsTest.INTERPOLATION);
        // Polls until one of the desktop's chart panels holds an InterpolationLayer; the window
        // may appear after the click returns.
        ChartPanel view = MapsTest.await(() -> {
            for (ChartPanel p : Gui.all(frame.getDesktop(), ChartPanel.class)) {
                if (MapsTest.layers(p.getChart()).stream().anyMatch(l -> l instanceof InterpolationLayer)) return p;
            }
            return null;
        });
        Chart chart = view.getChart();
        InterpolationLayer layer = MapsTest.layer(chart, InterpolationLayer.class);
        assertSame(layer, AppContext3.getInstance().getWorkspace().getInterpolationModel());
        assertEquals(file.getPath(), layer.getFilePath());
        Gui.onEdt(() -> {
            // Fixes the view to the range 0 to 100 on both axes; the new point's min and max
            // asserted below are these bounds.
            chart.getLayer().setView(chart.getWidth(), chart.getHeight(), 0, 100, 0, 100);
            // A press and a release at pixel (0, 0) with button 1 and no drag between them; both
            // are dispatched on the event thread, so the layer has handled them before the
            // assertions run.
            chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0L, MouseEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false, MouseEvent.BUTTON1));
            chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0L, 0, 0, 0, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(1, layer.getPointCount());
        NodeStats point = layer.getSelected();
        assertEquals(0.0, point.minValue, 1e-9);
        assertEquals(100.0, point.maxValue, 1e-9);
        assertEquals(layer.fallbackValue, point.weight); // the first point takes the value where there are none
        assertNotNull(layer.getGrid());
        // the shot table gets a column of the surface's values at each shot
        DataTable table = AppContext3.getInstance().getPrimaryTable();
        // The table had one column; the surface adds the second, and both rows take the value of
        // the one point.
        assertEquals(2, table.getColumnCount());
        assertEquals(layer.fallbackValue, table.getDouble(0, 1), 1e-9);
        assertEquals(layer.fallbackValue, table.getDouble(1, 1), 1e-9);
    }

    @Test
    void analysisTabsLoadTheChosenTraceColumnsAndSummariseThem() throws Exception {
        // Three rows of two columns; the time column holds 5, 9 and 13.
        DataTable traces = MapsTest.table("traces", new String[] {"offset", "time"},
                new double[] {10, 5}, new double[] {20, 9}, new double[] {30, 13});
        ProjectFrame frame = MapsTest.openProject(traces);
        // Loading the table into the workspace is what lets the tabs list its two columns.
        AppContext3.getInstance().getWorkspace().load("traces", false);
        AnalysisTabs tabs = MapsTest.open(frame, MapsTest.TABS, AnalysisTabs.class);
        Gui.onEdt(() -> {
            assertEquals(2, tabs.splitOne.getColumnList().getModel().getSize());
            tabs.splitOne.getColumnList().setSelectedValue("time", false);
            tabs.tabOne.loadButton.doClick();
        });
        JTable loaded = tabs.tabOne.tablePanel.getTable();
        // All three rows come in, but only the chosen column does, so time's last value 13 sits at
        // column 0.
        assertEquals(3, loaded.getRowCount());
        assertEquals(1, tabs.tabOne.dataTable.getColumnCount());
        assertEquals(13.0, tabs.tabOne.dataTable.getDouble(2, 0));
        assertEquals(java.awt.Color.blue, tabs.tabOne.statusLabel.getForeground());

        // With no column chosen, tab two's load button only turns its status red.
        Gui.onEdt(() -> tabs.tabTwo.loadButton.doClick()); // nothing chosen
        assertEquals(java.awt.Color.red, tabs.tabTwo.statusLabel.getForeground());

        Gui.onEdt(() -> tabs.setSelectedComponent(tabs.statsTab));
        JTable stats = tabs.statsTab.tablePanel.getTable();
        // The summary is filled after the tab is selected, so the row count is polled.
        MapsTest.await(() -> stats.getRowCount() == 1);
        Gui.onEdt(() -> {
            // Count 3, min 5, max 13 and mean (5 + 9 + 13) / 3 = 9 of the time column.
            assertEquals("time", stats.getValueAt(0, 1));
            assertEquals(3, stats.getValueAt(0, 2));
            assertEquals(5.0, stats.getValueAt(0, 3));
            assertEquals(13.0, stats.getValueAt(0, 4));
            assertEquals(9.0, stats.getValueAt(0, 5));
        });
    }

    @Test
    void analysisPanelListsTheProjectTablesAndTheirColumnsAndPlotsOnTheTracesAtAnApply() throws Exception {
        // Table a has one column; table b has three: x, y and w.
        ProjectFrame frame = MapsTest.openProject(MapsTest.table("a", new String[] {"x"}, new double[] {1}),
                MapsTest.table("b", new String[] {"x", "y", "w"}, new double[] {1, 2, 3}));
        AppContext3.getInstance().getWorkspace().load("b", false);
        AnalysisPanel panel = MapsTest.open(frame, MapsTest.ANALYSIS, AnalysisPanel.class);
        AtomicInteger told = new AtomicInteger();
        Gui.onEdt(() -> {
            panel.getHandler().addListener((sender, data) -> told.incrementAndGet());
            // Both project tables are offered; choosing b refills the other combos, and scope
            // holds b's y at index 1.
            assertEquals(2, panel.sourceCombo.getItemCount());
            panel.sourceCombo.setSelectedItem("b");
            assertEquals(3, panel.methodCombo.getItemCount());
            assertEquals("y", panel.scopeCombo.getItemAt(1));
            panel.enableCheckBox.doClick();
            panel.applyButton.doClick();
        });
        // The listener was added before the two clicks, and the enable click and apply together
        // reach it twice.
        assertEquals(2, told.get());
        assertEquals(1, ItemTableModel.getInstance().getRowCount());
    }

    @Test
    void theContourJobFailsWhereItsBlankFileNameLeavesTheProjectFolderAsItsPath() throws Exception {
        ProjectFrame frame = MapsTest.openProject();
        MapsTest.click(frame, MapsTest.CONTOURS);
        // The job is read from the dialog's registry while the dialog is still showing, before
        // awaitClosed waits for it to go.
        ProgressDialog dialog = Gui.awaitWindow(ProgressDialog.class, 10000);
        assertNotNull(dialog);
        PersistentItem job = dialog.model.registry.getTask(0);
        TableToolsTest.awaitClosed(dialog);
        assertInstanceOf(ContourGenerator.class, job);
        assertEquals(ItemState.Failed, job.state);
        // After the failed job, the project folder is still a directory.
        assertTrue(new java.io.File(AppContext3.getInstance().getFolder()).isDirectory());
    }
}
