/*
 * Drives the project window's main menu through the MainMenuBar listener found on its first item.
 * Each test opens a widget or dialog and checks what it computes from a point table written
 * through the project's DataStore. One window is opened for the whole class and its desktop is
 * shared, so widgets from earlier tests stay open. For that reason the help and reset checks
 * compare against all frames on the desktop, not a fixed count. The helpers poll with a 10-second
 * limit for widgets, option panes and closing windows. The chart helpers send synthetic
 * left-button mouse events at world coordinates.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The main menu of the project window (MainMenuBar) and the windows it opens, on a project whose point table
// (the primary table: x, y and two value columns) the tests write through DataStore.
class MainMenuTest {
    /**
     * Set once before all tests and shared by them, along with its desktop.
     */
    static ProjectFrame frame;
    static MainMenuBar menu;

    @BeforeAll
    static void openProjectWindow() {
        frame = Gui.projectWindow();
        // The menu object is itself an ActionListener on its items, so it is found among the first
        // item's listeners.
        for (java.awt.event.ActionListener l : Gui.itemsOf(frame.getJMenuBar(), MainMenuBar.class).get(0).getActionListeners()) {
            if (l instanceof MainMenuBar) menu = (MainMenuBar) l;
        }
    }

    // The primary table: x = 10 * r, y = 5 * r, a = r, b = 100 - r for rows r = 0..n-1 (x is also the id).
    static DataTable points(int n) throws Exception {
        // Widgets opened later show in this window.
        Settings3.host = frame;
        DataTable t = new DataTable();
        for (String name : new String[] {"x", "y", "a", "b"}) t.addColumn(name, ColumnType.Double);
        for (int r = 0; r < n; r++) {
            t.addRow();
            t.setDouble(r, 0, 10.0 * r);
            t.setDouble(r, 1, 5.0 * r);
            t.setDouble(r, 2, r);
            t.setDouble(r, 3, 100 - r);
        }
        AppContext3 context = AppContext3.getInstance();
        // Saved under a blank name and reloaded. The table returned is the one the context holds
        // after the reload, not t itself.
        context.getDataStore().save(t, "");
        context.reloadTables();
        return context.getPrimaryTable();
    }

    static <T> T open(JMenuItem item, Class<T> type) {
        // Clicks on the event thread, then waits up to 10 seconds for a widget of the type to
        // appear on the desktop.
        Gui.onEdt((Runnable) item::doClick);
        T widget = (T) Gui.awaitWidget((Class) type, 10000);
        assertNotNull(widget, type.getSimpleName() + " opens on the desktop");
        return widget;
    }

    static void mouse(Chart c, int id, int x, int y) {
        // Pressed and dragged events carry the left-button down mask; the release carries none, as
        // a real release would.
        int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        c.dispatchEvent(new MouseEvent(c, id, 0L, mods, x, y, 1, false, MouseEvent.BUTTON1));
    }

    // Drags with the left button on the chart from world point (x1, y1) to (x2, y2); the chart shows 0..100 by 0..100.
    static void drag(Chart c, double x1, double y1, double x2, double y2) {
        Gui.onEdt(() -> {
            c.setSize(200, 200);
            // Fixes the chart to 200 by 200 pixels over 0..100 on both axes, so toPixelX and
            // toPixelY give the same pixels whatever size the chart had before.
            c.getLayer().setView(200, 200, 0, 100, 0, 100);
            ViewTransform t = c.getLayer();
            mouse(c, MouseEvent.MOUSE_PRESSED, t.toPixelX(x1), t.toPixelY(y1));
            mouse(c, MouseEvent.MOUSE_DRAGGED, t.toPixelX(x2), t.toPixelY(y2));
            mouse(c, MouseEvent.MOUSE_RELEASED, t.toPixelX(x2), t.toPixelY(y2));
        });
    }

    @Test
    void flagToggleSwitchesTheProgramFlagAndTheItemsTick() {
        // The item is clicked twice, which leaves the flag as it was for the other tests.
        boolean before = AppContext3.flag;
        Gui.onEdt((Runnable) menu.flagToggleItem::doClick);
        assertEquals(!before, AppContext3.flag);
        assertEquals(!before, menu.flagToggleItem.isSelected());
        Gui.onEdt((Runnable) menu.flagToggleItem::doClick);
        assertEquals(before, AppContext3.flag);
        assertEquals(before, menu.flagToggleItem.isSelected());
    }

    @Test
    void aboutShowsTheJavaRuntimeAndHelpListsTheOpenWidgets() throws Exception {
        points(3);
        // Opening a widget first gives the help list at least one entry the test knows.
        open(menu.solutionStacksItem, SolutionStacksWidget_DelayTime.class);
        String[] about = new String[2];
        // The reader is set up before the click, reads the first row and then disposes the dialog.
        Thread t = Gui.whenShown(AboutDialog.class, d -> {
            JTable table = Gui.all(d, JTable.class).get(0);
            about[0] = (String) table.getValueAt(0, 0);
            about[1] = (String) table.getValueAt(0, 1);
            d.dispose();
        });
        Gui.clickLater(menu.aboutItem);
        t.join(10000);
        assertEquals("java.version", about[0]);
        // The first row pairs the java.version key with this JVM's value.
        assertEquals(System.getProperty("java.version"), about[1]);

        List<String> widgets = new java.util.ArrayList<>();
        t = Gui.whenShown(HelpDialog.class, d -> {
            JTable table = Gui.all(d, JTable.class).get(0);
            for (int r = 0; r < table.getRowCount(); r++) widgets.add((String) table.getValueAt(r, 0));
            d.dispose();
        });
        Gui.clickLater(menu.helpItem);
        t.join(10000);
        assertTrue(widgets.contains("SolutionStacksWidget_DelayTime"), widgets.toString());
        // The help table has one row per internal frame, including frames left open by earlier
        // tests.
        assertEquals(frame.getDesktop().getAllFrames().length, widgets.size());
    }

    @Test
    void resetViewTilesTheOpenWindowsInTwoColumns() throws Exception {
        points(3);
        open(menu.solutionStacksItem, SolutionStacksWidget_DelayTime.class);
        open(menu.delayTimeModelItem, DelayTimeModelWidget.class);
        Gui.onEdt((Runnable) menu.resetItem::doClick);
        // Each of the two columns is half the desktop wide and the full desktop high.
        int w = frame.getDesktop().getWidth() / 2, h = frame.getDesktop().getHeight();
        JInternalFrame[] frames = frame.getDesktop().getAllFrames();
        assertTrue(frames.length >= 2);
        for (int i = 0; i < frames.length; i++) {
            // Frame i goes to column i % 2 at y 0. With three frames, the first and the third
            // share the left column.
            assertEquals(new java.awt.Rectangle(i % 2 * w, 0, w, h), frames[i].getBounds());
        }
    }

    @Test
    void solutionStacksDrawEachValueColumnAgainstTheFirst() throws Exception {
        points(4);
        SolutionStacksWidget_DelayTime widget = open(menu.solutionStacksItem, SolutionStacksWidget_DelayTime.class);
        // Columns a and b give one layer each.
        assertEquals(2, widget.chart.getChart().layers.size());
    }

    @Test
    void delayTimeModelMapsThePointsColouredByTheChosenColumn() throws Exception {
        points(4);
        DelayTimeModelWidget widget = open(menu.delayTimeModelItem, DelayTimeModelWidget.class);
        // Only the value columns a and b are offered. Choosing index 1 switches the colouring from
        // a to b, while x and y stay the coordinates.
        assertEquals(2, widget.columnCombo.getItemCount());
        ChartSeries series = (ChartSeries) widget.map.getChart().layers.get(0).layer;
        assertEquals("a", series.zColumn);
        Gui.onEdt(() -> { widget.columnCombo.setSelectedIndex(1); });
        // The layer is looked up again after the change rather than reused.
        series = (ChartSeries) widget.map.getChart().layers.get(0).layer;
        assertEquals("b", series.zColumn);
        assertEquals("x", series.xColumn);
        assertEquals("y", series.yColumn);
    }

    @Test
    void pickHistogramCountsAColumnIntoBinsAndReadsOutTheBinUnderTheMouse() throws Exception {
        points(10);
        PickHistogramWidget widget = open(menu.pickHistogramItem, PickHistogramWidget.class);
        // Index 2 is column a, whose values 0..9 the histogram counts.
        Gui.onEdt(() -> { widget.columnCombo.setSelectedIndex(2); });
        HistogramPanel3 h = widget.histogram;
        // a = 0..9 over 100 bins of 0.09: one value in bins 0, 11, 22, ..., 99
        assertEquals(1, h.dataSet.values[0]);
        assertEquals(1, h.dataSet.values[11]);
        assertEquals(0, h.dataSet.values[12]);
        assertEquals(1, h.dataSet.values[99]);
        Gui.onEdt(() -> {
            // Painting at 1000 pixels wide fills xPositions, and the mouse event then uses bin
            // 11's position.
            h.setSize(1000, 300);
            h.paint(new java.awt.image.BufferedImage(1000, 300, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
            h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_MOVED, 0L, 0, h.xPositions[11], 100, 0, false));
        });
        assertEquals(11, h.selectedIndex);
        // The readout counts bins from 1: bin 11 spans 11 * 0.09 = 0.99 to 1.08 and holds the
        // single value 1.
        assertTrue(widget.readout.getText().startsWith("12: 0.99 - 1.08: 1"), widget.readout.getText());
    }

    @Test
    void weatheringVelocityIsTheDraggedLinesSlopeAndApplyMakesItTheProjectsVelocity() throws Exception {
        points(4);
        WeatherVelocity_DefineUsingSliceWidget widget = open(menu.weatherVelocityItem, WeatherVelocity_DefineUsingSliceWidget.class);
        Chart chart = widget.chart.getChart();
        // a flat line has no slope: nothing changes
        drag(chart, 10, 20, 60, 20);
        assertEquals(0.0, widget.velocity);
        // 50 m over 25 ms
        drag(chart, 10, 20, 60, 45);
        // 50 over 0.025 gives 2000.
        assertEquals(2000.0, widget.velocity, 1e-6);
        Gui.onEdt((Runnable) widget.applyButton::doClick);
        // Apply copies the widget's velocity into the context's velocityScale.
        assertEquals(2000.0, AppContext3.getInstance().velocityScale, 1e-6);
    }

    @Test
    void delayTimeProfileSamplesTheTableAlongEachDraggedLineIntoTheNextVisibleChart() throws Exception {
        points(11);
        DelayTimeModelProfileWidget widget = open(menu.delayTimeProfileItem, DelayTimeModelProfileWidget.class);
        Chart map = widget.mapWidget.getChart();
        // Each dragged line is sampled at 3 points.
        Gui.onEdt(() -> { widget.valueField.setText("3"); });
        drag(map, 0, 0, 100, 50);
        DelayLayer first = widget.layerSet.models.get(0);
        // 3 samples at (0,0), (50,25), (100,50): rows 0, 5, 10; distances along the line as it is "scaled"
        assertArrayEquals(new double[] {0, 5, 10}, first.values[0]);
        assertArrayEquals(new double[] {100, 95, 90}, first.values[1]);
        // The last distance is the whole line's length, hypot(100, 50), about 111.8.
        assertEquals(Math.hypot(100, 50), first.distances[2], 1e-9);
        // a click draws nothing; the next line goes to the next chart, and after the third visible one back to the first
        drag(map, 30, 30, 30, 30);
        assertEquals(0, widget.layerSet.models.get(1).values.length);
        // The reverse line samples the same rows in reverse order: 10, 5, 0.
        drag(map, 100, 50, 0, 0);
        assertArrayEquals(new double[] {10, 5, 0}, widget.layerSet.models.get(1).values[0]);
        // These two lines go to the third chart and then wrap to the first, which is overwritten.
        // From (50, 25) to (0, 0) the middle sample lies between rows 2 and 3 and reads row 2.
        drag(map, 0, 0, 50, 25);
        drag(map, 50, 25, 0, 0);
        assertArrayEquals(new double[] {5, 2, 0}, first.values[0]);
        assertEquals(3, widget.layerSet.visibleCount);
    }

    // Presses the n-th button of the next option pane (confirm dialogs: 0 Yes, 1 No).
    static void press(int button) {
        // Waits for the pane, presses its button, then waits for its window to close, so the next
        // call finds the next pane rather than this one.
        JOptionPane pane = awaitOptionPane();
        java.awt.Window w = SwingUtilities.getWindowAncestor(pane);
        Gui.onEdt(() -> { Gui.all(pane, JButton.class).get(button).doClick(); });
        awaitClosed(w);
    }

    // Presses the OK button of an option pane.
    static void ok(JOptionPane pane) {
        // Matches the look and feel's own OK text rather than a fixed word.
        Gui.all(pane, JButton.class, b -> b.getText().equals(javax.swing.UIManager.getString("OptionPane.okButtonText"))).get(0).doClick();
    }

    static JOptionPane awaitOptionPane() {
        // Polls every window every 30 ms for up to 10 seconds and returns the first option pane in
        // a showing dialog.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Gui.sleep(30)) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !Gui.all((JDialog) w, JOptionPane.class).isEmpty()) return Gui.all((JDialog) w, JOptionPane.class).get(0);
            }
        }
        // fail throws, so this return only gives the method its type.
        return fail("no option pane shown");
    }

    static void awaitClosed(java.awt.Window w) {
        for (long end = System.currentTimeMillis() + 10000; w.isShowing() && System.currentTimeMillis() < end; ) Gui.sleep(30);
        assertFalse(w.isShowing(), w.getClass().getSimpleName() + " closes");
    }

    @Test
    void picksModelIsCheckedAsItIsEditedAndApplySavesItAsTheProjectsModel() throws Exception {
        points(3);
        Gui.clickLater(menu.picksItem);
        ProfileDialog dialog = Gui.awaitWindow(ProfileDialog.class, 10000);
        assertNotNull(dialog);
        // The model is saved in the project folder under the calibrator's cache key; the finally
        // block deletes that file.
        File saved = new File(AppContext3.getInstance().getFolder(), AppContext3.getInstance().getCalibrator().getCacheKey());
        try {
            JTable table = dialog.editorPanel.table;
            // Seven rows: row 0 and layers 1 to 6.
            assertEquals(7, table.getRowCount());
            // layer 1 from 100 to 50: invalid
            Gui.onEdt(() -> {
                // Columns 5 and 6 hold a layer's start and end. An end below the start disables
                // Apply.
                table.setValueAt(100.0, 1, 5);
                table.setValueAt(50.0, 1, 6);
            });
            assertFalse(dialog.applyButton.isEnabled());
            // layers 1..6 in 50 m ranges, but layer 3 starts inside layer 2: out of order
            Gui.onEdt(() -> {
                // Layer r spans 50 * (r - 1) to 50 * r, so each layer starts where the one before
                // ends.
                for (int r = 1; r < 7; r++) {
                    table.setValueAt(50.0 * (r - 1), r, 5);
                    table.setValueAt(50.0 * r, r, 6);
                }
                table.setValueAt(1.0, 1, 0);
                table.setValueAt(2.5, 1, 2);
                table.setValueAt(70.0, 3, 5);
            });
            assertFalse(dialog.applyButton.isEnabled());
            // errorMessage names the layer out of order, 3.
            assertEquals("3", dialog.profileModel.errorMessage);
            // Starting layer 3 at 100, where layer 2 ends, puts the layers back in order.
            Gui.onEdt(() -> { table.setValueAt(100.0, 3, 5); });
            assertTrue(dialog.applyButton.isEnabled());
            // Apply is clicked later, leaving this thread free for the two confirm dialogs it
            // brings up. Each of the two press(1) calls answers one of them with No.
            javax.swing.SwingUtilities.invokeLater(dialog.applyButton::doClick);
            press(1);
            press(1);
            awaitClosed(dialog);
            assertTrue(dialog.applied);
            Config model = AppContext3.getInstance().getConfig();
            // The dialog's model becomes the context's config itself, not a copy.
            assertSame(dialog.profileModel, model);
            Config back = new Config();
            // Reading the file back checks what Apply wrote to disk.
            back.load(saved.getPath());
            assertEquals(7, back.getRowCount());
            assertTrue(back.isEnabled(1));
            assertFalse(back.isEnabled(2));
            assertTrue(back.evaluate(1, 0, 4));
            assertEquals(0.0, back.secondResult);
            // Setting column 3 of row 1 to 1 changes evaluate's first result to 5.
            back.rows.get(1)[3] = 1;
            back.evaluate(1, 2, 0);
            assertEquals(5.0, back.firstResult);
        } finally {
            saved.delete();
        }
    }

    // The table a table tool builds, shown on the desktop.
    static JTable shownTable(JMenuItem item) {
        Settings3.host = frame;
        // Table tools show their result as a scroll pane on the desktop, and the table is that
        // pane's viewport view.
        return (JTable) open(item, JScrollPane.class).getViewport().getView();
    }

    @Test
    void theGrouperShowsItsTableOfTheRowsWhoseKeysCameBefore() throws Exception {
        // the grouper's key names are blank: the shot table's blank-named column is each of its keys
        DataTable shots = new DataTable();
        shots.addColumn("", ColumnType.Int);
        // addRow returns the new row's index, so the keys 3, 5, 3, 3 go into rows 0 to 3.
        for (int key : new int[] {3, 5, 3, 3}) shots.setInt(shots.addRow(), 0, key);
        AppContext3.getInstance().getDataStore().save(shots, "");
        AppContext3.getInstance().reloadTables();
        JTable table = shownTable(menu.grouperItem);
        // the second and the third 3: value, key and second key 3, label, number 3, first label, first number 3
        assertEquals(2, table.getRowCount());
        assertEquals(7, table.getColumnCount());
        assertEquals(3.0, table.getValueAt(1, 1));
        assertEquals(3.0, table.getValueAt(1, 6));
    }

    @Test
    void theTableProcessorShowsItsTableOfTheIdsItGaveTheTraces() throws Exception {
        // TableJobsTest.traces() writes the trace table this processor reads.
        TableJobsTest.traces();
        JTable table = shownTable(menu.processorItem);
        // traces keyed 1, 1, 2, 0 by the blank-named column, which is also the weight the processor reads: the ids it
        // gives them (1, 1, 2, 3) go into that column, so only the traces of id 1 (weight 1) make a row
        assertEquals(1, table.getRowCount());
        assertEquals(1.0, table.getValueAt(0, 0));
    }
}
