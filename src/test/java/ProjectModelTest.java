/*
 * Imports a generated SEG-Y line into a new project and drives the app's dialogs against it,
 * checking the velocity grid's extent, a new model's points, the exported catalog, the cache
 * monitor's entries after opening another project, and that a chosen scaling is kept. segy builds
 * the 12-trace file with chosen header words and imported turns it into the project window that
 * the other helpers and tests work on. Each test calls imported or Gui.projectWindow first,
 * because Settings3.host must point at the current frame before dialogs open.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

// An imported project's grid, model points, model catalog and cache, and the tool menu's scaling entry: a SEG-Y
// file of 12 traces, the shot at (5, -4), receivers at x = 10, 20 .. 120 and y = 0, 3, 6, 9, 0 ..
class ProjectModelTest {

    static File segy(String name) throws Exception {
        File file = new File(Files.createTempDirectory("segy").toFile(), name);
        // Each trace has 50 samples. Its header gets the shot at (5, -4), a receiver y of 3 (t %
        // 4) so 0, 3, 6, 9 repeat, and 100 + t at byte 40, which the project reads back as column
        // "41" (111 for the last trace).
        return Segy.write(file, 12, 50, 1000, (header, t) -> {
            Segy.put32(header, 72, 5);
            Segy.put32(header, 76, -4);
            Segy.put32(header, 84, 3 * (t % 4));
            Segy.put32(header, 40, 100 + t);
            Segy.put32(header, 44, 102);
        });
    }

    static ProjectFrame imported() throws Exception {
        // The projects folder is prepared before the import so the new project lands there.
        Gui.projectsFolder();
        ProjectFrame frame = Segy.importProject(segy("line.sgy"));
        Settings3.host = frame;
        return frame;
    }

    static MainMenuBar mainMenu(ProjectFrame frame) {
        return OtherMenusTest.menu(frame, MainMenuBar.class);
    }

    @Test
    void theVelocityFieldCoversTheSurveysShotAndReceivers() throws Exception {
        ProjectFrame frame = imported();
        // The forward model is set before the panel opens, so the panel computes its grid from
        // this model.
        AppContext3.getInstance().setForwardModel(new ForwardModel(0, 200, 50, 50, true, false, 3000));
        VelocityFieldPanel panel = MapsTest.open(frame, MapsTest.VELOCITY, VelocityFieldPanel.class);
        Gui.onEdt(() -> {
            panel.stepField.setText("100");
            panel.runButton.doClick();
        });
        Config4 grid = MapsTest.layer(panel.mapView.getMap(), Config4.class);
        // 1 m cells from x 5 (the shot) to 120 (the last receiver), y -4 (the shot) to 9
        assertEquals(116, grid.getRowCount());
        assertEquals(14, grid.getColumnCount());
        assertEquals(5.0, grid.getX(0, 0));
        assertEquals(-4.0, grid.getY(0, 0));
        // The last cell, at x 120 and y 9, is checked against the value the grid took there.
        assertEquals(2250f, grid.getValues()[115][13], 1e-3f);
    }

    @Test
    void aModelMadeInTheProjectEditorHasTheTracesAsItsPoints() throws Exception {
        ProjectFrame frame = imported();
        ProjectEditorPanel editor = MainMenuTest.open(mainMenu(frame).projectEditorItem, ProjectEditorPanel.class);
        SwingUtilities.invokeLater(editor.createButton::doClick);
        RowEditorDialog dialog = Gui.awaitWindow(RowEditorDialog.class, 10000);
        String name = "model" + System.nanoTime();
        Gui.onEdt(() -> dialog.inputField.setText(name));
        SwingUtilities.invokeLater(dialog.okButton::doClick);
        MainMenuTest.awaitClosed(dialog);
        // The editor takes the new model only after the dialog closes, so this waits until its
        // dataset has the given name.
        StartupTest.waitUntil(() -> editor.dataset != null && name.equals(editor.dataset.getName()));
        DataTable points = editor.dataset.getFirstTable();
        assertEquals(12, points.getRowCount());
        assertEquals(12, editor.dataset.getSecondaryCount());
        // The last trace's row carries the receiver x 120 and word 41 = 100 + 11.
        assertEquals(120.0, points.getDouble(11, points.getColumnIndex("81")));
        assertEquals(111.0, points.getDouble(11, points.getColumnIndex("41")));
    }

    @Test
    void theExportWritesATraceColumnAndTheFwiModelsVelocityAtEachTrace() throws Exception {
        ProjectFrame frame = imported();
        // nodes at x, y = -100, -50 .. 100; dipping 30 degrees: 2000 m/s at the top over x <= 0, faster at x = 50
        ModelSetupDialog setup = ModelsTest.setUp(frame, MapsTest.FWI, d -> {
            d.angleField.setText("30");
            d.sizeField.setText("50");
            d.offsetField.setText("100");
            d.velocityField.setText("2000");
            d.nameField.setText("fwi");
        });
        MapsTest.await(() -> !setup.isShowing());
        File out = Files.createTempFile("catalog", ".csv").toFile();
        Gui.clickLater(mainMenu(frame).exportItem);
        ExportDialog2 dialog = Gui.awaitWindow(ExportDialog2.class, 10000);
        Gui.onEdt(() -> {
            dialog.dataBinding.setValue(out.getPath());
            dialog.leftList.setSelectedIndex(dialog.leftItems.indexOf("41"));
            dialog.rightList.setSelectedIndex(dialog.rightItems.indexOf("velocity"));
        });
        SwingUtilities.invokeLater(dialog.exportButton::doClick);
        MainMenuTest.awaitClosed(dialog);
        List<String> lines = Files.readAllLines(out.toPath());
        // a header, then a line per trace (the separators are blank): its word 41 and the velocity at the node nearest
        // its midpoint, x = 7.5 .. 22.5 (node 0) for the first four, 27.5 .. 62.5 (node 50) for the others
        String faster = Double.toString((float) AppContext3.getInstance().getModel().velocityAt(50, 0));
        // Guards the split below: if the node-50 velocity equalled 2000, traces on either side of
        // x = 22.5 could not be told apart.
        assertNotEquals("2000.0", faster);
        assertEquals(13, lines.size());
        // The two chosen columns' names joined with no separator between them.
        assertEquals("41velocity", lines.get(0));
        // Trace 5, for example, gives "105" followed by the node-50 velocity, while traces 0 to 3
        // give their word followed by "2000.0".
        for (int t = 0; t < 12; t++) assertEquals((100 + t) + (t < 4 ? "2000.0" : faster), lines.get(t + 1));
    }

    // The job and cache monitor of the view menu: its table of entries (files of the cache folder, the project's).
    static List<String> monitor(ProjectFrame frame) {
        Gui.onEdt(() -> Gui.joinedItems(frame.getJMenuBar(), ViewMenu.class).get(0).doClick());
        // Takes the last matching table, the one in the monitor just opened by the click above.
        List<JTable> tables = Gui.all(frame.getDesktop(), JTable.class, t -> t.getModel() instanceof TaskTableModel);
        return ((TaskTableModel) tables.get(tables.size() - 1).getModel()).rows;
    }

    @Test
    void afterFileOpenTheMonitorListsTheOpenedProjectsFiles() throws Exception {
        // Sets the cache's custom folder to the blank value before any import, so this test starts
        // from that setting.
        CacheManager.getInstance().setCustomDir("");
        ProjectFrame first = imported();
        StartupTest.project("other", 1, 2);
        // Before switching, the first project's imported file is among the entries.
        assertTrue(monitor(first).contains("line.sgy"));

        Gui.onEdt(() -> OtherMenusTest.menu(first, AppMenu.class).openItem.doClick());
        FileRetrievalPanel open = Gui.awaitWidget(FileRetrievalPanel.class, 5000);
        Gui.onEdt(() -> {
            open.list.setSelectedIndex(open.names.indexOf("other"));
            // A double click on the selected name opens that project.
            open.list.dispatchEvent(new java.awt.event.MouseEvent(open.list, java.awt.event.MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 5, 5, 2, false));
        });
        // Opening replaces the main window with a new frame, and the monitor is read from that
        // frame.
        ProjectFrame second = (ProjectFrame) AppContext3.getInstance().getMainWindow();
        assertNotSame(first, second);
        List<String> entries = monitor(second);
        assertFalse(entries.contains("line.sgy"));
        assertTrue(entries.contains("other.mv.db"));
    }

    @Test
    void theScalingChosenInTheToolMenusScaleEntryIsShownTheNextTime() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        JMenuItem scale = OtherMenusTest.menu(frame, ToolMenu.class).scaleItem;
        Gui.clickLater(scale);
        JOptionPane pane = MainMenuTest.awaitOptionPane();
        java.awt.Window dialog = Gui.onEdt(() -> SwingUtilities.getWindowAncestor(pane));
        Gui.onEdt(() -> {
            // The second combo box holds the scaling; index 1 is chosen and confirmed.
            Gui.all(pane, JComboBox.class).get(1).setSelectedIndex(1);
            MainMenuTest.ok(pane);
        });
        MainMenuTest.awaitClosed(dialog);
        Gui.clickLater(scale);
        JOptionPane again = MainMenuTest.awaitOptionPane();
        JComboBox<?> scalar = Gui.all(again, JComboBox.class).get(1);
        // On reopening, the dialog preselects the choice made before, "FactorDivide".
        assertEquals(1, (int) Gui.onEdt(scalar::getSelectedIndex));
        assertEquals("FactorDivide", scalar.getSelectedItem());
        java.awt.Window second = Gui.onEdt(() -> SwingUtilities.getWindowAncestor(again));
        // Cancelling closes the second dialog without applying anything.
        Gui.onEdt(() -> again.setValue(JOptionPane.CANCEL_OPTION));
        MainMenuTest.awaitClosed(second);
    }
}
