/*
 * Drives the project window's menu tools through its real Swing components, on tables that each
 * test writes into project "tools" first. One shared ProjectFrame is built once and reused;
 * helpers find leaf menu items by position, click them later on the event thread so a modal dialog
 * they open cannot block the test thread, and then poll for dialogs, option panes and closing
 * windows. projectWithShots resets the blank-named table to ids 1..3 and x 10, 20, 30, so each
 * test starts from known values. Dialog fields are set and buttons pressed on the event thread,
 * and the effects are checked in memory and in the store.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The table and database tools of the project window's menus, each opened by its menu item on tables the test writes.
class TableToolsTest {
    /**
     * Set once by openProjectWindow and shared by every test here and by TableJobsTest, which
     * calls the same setup.
     */
    static ProjectFrame frame;

    // The project window, on project "tools" of a new projects folder that also holds project "other".
    @BeforeAll
    static void openProjectWindow() {
        // TableJobsTest also calls this method, so the guard keeps the window from being built a
        // second time in one run.
        if (frame != null) return;
        // Both projects are opened, "tools" last, so the window starts on "tools" while the
        // project chooser can list "other" too.
        Gui.projectsFolder();
        AppContext3.getInstance().openProject("other");
        AppContext3.getInstance().openProject("tools");
        frame = Gui.onEdt(() -> new ProjectFrame(false));
    }

    /**
     * Leaf items of the menu at that menu-bar index (0 is the main menu, 1 the one holding the
     * project chooser), with submenus filtered out so that the indexes used by tool() and the
     * tests count only clickable items.
     */
    static List<JMenuItem> menuItems(int menu) {
        return Gui.all(frame.getJMenuBar().getMenu(menu), JMenuItem.class, m -> !(m instanceof JMenu));
    }

    // The main menu (its items all tell the MainMenuBar too).
    static MainMenuBar mainMenu() {
        // Any of the main menu's items would do; the first one's listeners are searched for the
        // MainMenuBar instance.
        for (java.awt.event.ActionListener l : menuItems(0).get(0).getActionListeners()) {
            if (l instanceof MainMenuBar) return (MainMenuBar) l;
        }
        throw new AssertionError("no main menu");
    }

    // The table tools, in the order MainMenuBar adds them after its export item.
    static final int GEOMETRY_IMPORT = 0, APPLY_VALUE = 1, LIMIT = 2, FILL = 4, STATISTICS = 5, SHOT_EDITOR = 6,
            NEAREST_FILL = 3, RECORD_PICKER = 7, CROSSPLOT = 8, INDEX_BUILD = 12, RESULT_GENERATOR = 13;

    /**
     * The n-th item after the export item: n = 0 is the item directly after it, n = 12 the
     * thirteenth. Settings3.host is set to the frame on each lookup.
     */
    static JMenuItem tool(int n) {
        Settings3.host = frame;
        List<JMenuItem> items = menuItems(0);
        return items.get(items.indexOf(mainMenu().exportItem) + 1 + n);
    }

    static void clickLater(java.awt.Component c) {
        // invokeLater returns at once, so a modal dialog opened by the click does not hold the
        // test thread, which goes on to wait for it. The component must be an AbstractButton, or
        // the cast fails on the event thread.
        SwingUtilities.invokeLater(() -> ((javax.swing.AbstractButton) c).doClick());
    }

    // The option pane of the next message, input or confirm dialog shown.
    static JOptionPane awaitOptionPane() {
        // Polls every 30 ms for up to ten seconds, returning the first option pane found in any
        // showing JDialog.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    List<JOptionPane> panes = Gui.all((JDialog) w, JOptionPane.class);
                    if (!panes.isEmpty()) return panes.get(0);
                }
            }
            Gui.sleep(30);
        }
        // fail throws, so the return below is never reached.
        fail("no option pane shown");
        return null;
    }

    // Answers the next option pane: types text when it asks for input, then presses its first button (OK), not a combo's arrow.
    static void answer(String text) {
        JOptionPane pane = awaitOptionPane();
        Gui.onEdt(() -> {
            // A null text only presses the button; with text, the pane's first text field must
            // exist or get(0) throws.
            if (text != null) Gui.all(pane, JTextField.class).get(0).setText(text);
            // Buttons inside a JComboBox, such as its arrow, are skipped so that get(0) is the
            // pane's first real button.
            Gui.all(pane, JButton.class, b -> SwingUtilities.getAncestorOfClass(javax.swing.JComboBox.class, b) == null).get(0).doClick();
        });
    }

    /**
     * Waits up to ten seconds, then fails naming the window class if it is still showing.
     */
    static void awaitClosed(Window w) {
        long end = System.currentTimeMillis() + 10000;
        while (w.isShowing() && System.currentTimeMillis() < end) Gui.sleep(30);
        assertFalse(w.isShowing(), "still open: " + w.getClass().getSimpleName());
    }

    // Project "tools" whose shot/receiver table (the blank-named database table) has ids 1..3 in its (blank-named) key column and x 10, 20, 30.
    static DataStore projectWithShots() throws Exception {
        AppContext3 context = AppContext3.getInstance();
        context.openProject("tools");
        DataTable shots = new DataTable();
        shots.addColumn("", ColumnType.Int);
        shots.addColumn("x", ColumnType.Double);
        for (int r = 0; r < 3; r++) {
            shots.addRow();
            shots.setInt(r, 0, r + 1);
            shots.setDouble(r, 1, 10.0 * (r + 1));
        }
        // The key column is Int and blank-named, so rows hold ids 1, 2, 3 against x 10, 20, 30.
        context.getDataStore().save(shots, "");
        // Reloading makes the context's primary and secondary tables reflect the table just saved.
        context.reloadTables();
        return context.getDataStore();
    }

    @Test
    void applyValueSetsEveryRowOfTheChosenIntOrFloatColumnOfTheActiveTableAfterConfirmation() throws Exception {
        DataStore store = projectWithShots();
        DataTable t = new DataTable();
        t.addColumn("n", ColumnType.Int);
        t.addColumn("v", ColumnType.Double);
        for (int r = 0; r < 3; r++) {
            t.addRow();
            t.setInt(r, 0, r);
            t.setDouble(r, 1, r + 0.5);
        }
        store.save(t, "t");
        // The asserts at the end read this loaded instance, so both runs must write into it, and
        // the second run must keep the first run's column.
        ColumnTable2 active = (ColumnTable2) store.loadTable("t", "", null);

        // Float column v first, then int column n, each run confirmed through its option pane;
        // afterwards every row holds v = 2.5 and n = 7.
        String[][] runs = {{"v", "2.5"}, {"n", "7"}};
        for (String[] run : runs) {
            clickLater(tool(APPLY_VALUE));
            ApplyValueDialog dialog = Gui.awaitWindow(ApplyValueDialog.class, 10000);
            assertNotNull(dialog);
            Gui.onEdt(() -> {
                dialog.layerChooser.selectItem(run[0]);
                dialog.valueField.setText(run[1]);
                assertTrue(dialog.startButton.isEnabled());
            });
            clickLater(dialog.startButton);
            answer(null);
            awaitClosed(dialog);
            assertTrue(dialog.finished);
        }
        for (int r = 0; r < 3; r++) {
            assertEquals(2.5, active.getDouble(r, 1), 1e-6);
            assertEquals(7, active.getInt(r, 0));
        }
    }

    @Test
    void theProjectChooserSwitchesToTheChosenProjectAndStaysOpenOnTheCurrentOne() throws Exception {
        AppContext3 context = AppContext3.getInstance();
        Gui.projectsFolder();
        context.openProject("other");
        context.openProject("tools");
        List<JMenuItem> appItems = menuItems(1);
        clickLater(appItems.get(1));
        FileChooserDialog dialog = Gui.awaitWindow(FileChooserDialog.class, 10000);
        assertNotNull(dialog);
        // The chooser lists both projects in the folder, in this order.
        assertEquals(List.of("other", "tools"), dialog.names);

        Gui.onEdt(() -> {
            // Index 1 is "tools", the current project: pressing select keeps the dialog open and
            // the project unchanged.
            dialog.fileList.setSelectedIndex(1);
            dialog.selectButton.doClick();
        });
        assertTrue(dialog.isShowing());
        assertEquals("tools", context.getCurrentName());

        Gui.onEdt(() -> {
            // Index 0 switches to "other" and closes the dialog; the folder then ends with "other"
            // plus the separator.
            dialog.fileList.setSelectedIndex(0);
            dialog.selectButton.doClick();
        });
        awaitClosed(dialog);
        assertEquals("other", context.getCurrentName());
        assertTrue(context.getFolder().endsWith("other" + java.io.File.separator));
        // Later tests expect "tools" to be the open project.
        context.openProject("tools");
    }

    @Test
    void theNearestValueFillListsTheProjectTablesAndRefusesTheReservedBlankTableName() throws Exception {
        DataStore store = projectWithShots();
        DataTable depths = new DataTable();
        depths.addColumn("x", ColumnType.Double);
        depths.addRow();
        store.save(depths, "depths");
        clickLater(tool(NEAREST_FILL));
        DataTableDialog dialog = Gui.awaitWindow(DataTableDialog.class, 10000);
        assertNotNull(dialog);
        Gui.onEdt(() -> {
            dialog.tableBox.setSelectedItem("depths");
            assertEquals("depths", dialog.tableBox.getSelectedItem());
            // The blank name is the project's shot table; choosing it and pressing OK brings an
            // error pane and the dialog stays open.
            dialog.tableBox.setSelectedItem("");
        });
        clickLater(dialog.okButton);
        assertEquals(JOptionPane.ERROR_MESSAGE, awaitOptionPane().getMessageType());
        answer(null);
        assertTrue(dialog.isShowing());
        Gui.onEdt(() -> dialog.cancelButton.doClick());
        awaitClosed(dialog);
    }

    @Test
    void theProjectChooserRefusesToSaveUnderTheNameOfAnotherProjectAndKeepsTheProjectOpen() throws Exception {
        AppContext3 context = AppContext3.getInstance();
        context.openProject("tools");
        clickLater(menuItems(1).get(1));
        FileChooserDialog dialog = Gui.awaitWindow(FileChooserDialog.class, 10000);
        // Three panes follow: the first is pressed through, the second is given the name "other",
        // the third pressed through. Afterwards the project is still "tools", its store still
        // answers for table names, and no "other.mv.db" appears.
        clickLater(dialog.renameButton);
        answer(null);
        answer("other");
        answer(null);
        Gui.onEdt(() -> dialog.cancelButton.doClick());
        awaitClosed(dialog);
        assertEquals("tools", context.getCurrentName());
        assertNotNull(context.getDataStore().getTableNames());
        assertFalse(new java.io.File(context.getDataDirectory(), "other.mv.db").exists());
    }

    @Test
    void theShotEditorShowsTheRowOfTheGivenIdEditsItAndCancelPutsItBackAndAnUnknownIdIsRefused() throws Exception {
        projectWithShots();
        DataTable shots = AppContext3.getInstance().getPrimaryTable();

        clickLater(tool(SHOT_EDITOR));
        // No row has id 9: the pane after it is acknowledged and no editor opens within 300 ms.
        answer("9");
        answer(null);
        assertNull(Gui.awaitWindow(ItemSelectDialog.class, 300));

        clickLater(tool(SHOT_EDITOR));
        answer("2");
        ItemSelectDialog dialog = Gui.awaitWindow(ItemSelectDialog.class, 10000);
        assertNotNull(dialog);
        javax.swing.JTable grid = Gui.all(dialog, javax.swing.JTable.class).get(0);
        Gui.onEdt(() -> {
            // Two grid rows, the key and x, for the row of id 2 (table row 1); editing x to 25
            // writes straight into the shot table, and cancel restores 20.
            assertEquals(2, grid.getRowCount());
            assertEquals("x", grid.getValueAt(1, 0));
            assertEquals(20.0, Double.parseDouble(grid.getValueAt(1, 1).toString()));
            grid.setValueAt("25", 1, 1);
        });
        assertEquals(25.0, shots.getDouble(1, 1));
        Gui.onEdt(() -> dialog.cancelButton.doClick());
        awaitClosed(dialog);
        assertEquals(20.0, shots.getDouble(1, 1));
    }

    @Test
    void theLimitToolClampsTheChosenColumnOfBothTablesToTheAmountAndSavesIt() throws Exception {
        DataStore store = projectWithShots();
        clickLater(tool(LIMIT));
        ChoiceDialog dialog = Gui.awaitWindow(ChoiceDialog.class, 10000);
        assertNotNull(dialog);
        Gui.onEdt(() -> {
            // Two choices, the blank key column and x.
            assertEquals(2, dialog.choices.getItemCount());
            dialog.choices.selectItem("x");
            dialog.amountField.setText("15");
            dialog.okButton.doClick();
        });
        awaitClosed(dialog);
        DataTable saved = store.loadTable("", "", null);
        // An amount of 15 caps x at 15: 10 stays, 20 and 30 become 15, both in the saved table and
        // in the secondary table.
        double[] expected = {10, 15, 15};
        for (int r = 0; r < 3; r++) {
            assertEquals(expected[r], saved.getDouble(r, 1));
            assertEquals(expected[r], AppContext3.getInstance().getSecondaryTable().getDouble(r, 1));
        }
    }

    @Test
    void statisticsSubtractsTheMeanOfTheUnflaggedRowsOfBothTablesFromThemAndSavesTheColumn() throws Exception {
        DataStore store = projectWithShots();
        // the flag column has the program's blank name, the shot id column here: ids 0, 0, 1 leave the third row out
        DataTable shots = AppContext3.getInstance().getPrimaryTable();
        // Flags 0, 0, 1 leave row 2 out: the mean of x over rows 0 and 1 is (10 + 20) / 2 = 15,
        // giving -5 and 5, while the flagged row keeps 30.
        shots.setInt(0, 0, 0);
        shots.setInt(1, 0, 0);
        shots.setInt(2, 0, 1);
        store.save(shots, "");
        AppContext3.getInstance().reloadTables();

        clickLater(tool(STATISTICS));
        StatisticsDialog dialog = Gui.awaitWindow(StatisticsDialog.class, 10000);
        assertNotNull(dialog);
        Gui.onEdt(() -> {
            dialog.listPanel.selectItem("x");
            dialog.calculateButton.doClick();
        });
        awaitClosed(dialog);
        double[] expected = {-5, 5, 30};
        DataTable saved = store.loadTable("", "", null);
        for (int r = 0; r < 3; r++) {
            assertEquals(expected[r], saved.getDouble(r, 1), 1e-9);
            assertEquals(expected[r], AppContext3.getInstance().getPrimaryTable().getDouble(r, 1), 1e-9);
        }
    }

    @Test
    void fillOffersItsTwoKeyControlsOnlyForATableWithTheKeyColumnAndRefusesTheReservedGroupColumn() throws Exception {
        DataStore store = projectWithShots();
        clickLater(tool(FILL));
        FillDialog keyed = Gui.awaitWindow(FillDialog.class, 10000);
        assertNotNull(keyed);
        Gui.onEdt(() -> {
            // The shot table has the blank key column: options D and F are off, the sort and range
            // combos are in the dialog, and ticking the checkbox disables the range combo.
            assertFalse(keyed.hasOptionD || keyed.hasOptionF);
            assertTrue(keyed.sortCombo.getParent() != null && keyed.rangeCombo.getParent() != null);
            assertNotNull(keyed.optionCheckBox.getParent());
            keyed.optionCheckBox.doClick();
            assertFalse(keyed.rangeCombo.isEnabled());
            // Grouping by the blank column is refused with a pane and the dialog stays open.
            keyed.groupCombo.selectItem("");
        });
        clickLater(keyed.okButton);
        answer(null);
        assertTrue(keyed.isShowing());
        Gui.onEdt(() -> keyed.cancelButton.doClick());
        awaitClosed(keyed);

        // A table without the key column turns both options on and leaves both combos and the
        // checkbox out of the dialog.
        DataTable plain = new DataTable();
        plain.addColumn("x", ColumnType.Double);
        plain.addRow();
        store.save(plain, "");
        AppContext3.getInstance().reloadTables();
        clickLater(tool(FILL));
        FillDialog unkeyed = Gui.awaitWindow(FillDialog.class, 10000);
        assertNotNull(unkeyed);
        Gui.onEdt(() -> {
            assertTrue(unkeyed.hasOptionD && unkeyed.hasOptionF);
            assertNull(unkeyed.sortCombo.getParent());
            assertNull(unkeyed.rangeCombo.getParent());
            assertNull(unkeyed.optionCheckBox.getParent());
            unkeyed.cancelButton.doClick();
        });
        awaitClosed(unkeyed);
    }

    @Test
    void theRecordPickerOffersColumnsOfUniqueValuesAndSnapsATypedValueToTheNearestRecord() throws Exception {
        projectWithShots();
        DataTable shots = AppContext3.getInstance().getPrimaryTable();
        int repeated = shots.addColumn("k", ColumnType.Int);
        // Values r / 2 give 0, 0, 1, which repeat, so "k" is not offered; the combo holds two
        // items with x at index 1.
        for (int r = 0; r < 3; r++) shots.setInt(r, repeated, r / 2);

        Gui.onEdt(() -> tool(RECORD_PICKER).doClick());
        List<ComboIndexPanel> panels = Gui.all(frame.getDesktop(), ComboIndexPanel.class);
        ComboIndexPanel panel = panels.get(panels.size() - 1);
        Gui.onEdt(() -> {
            assertTrue(panel.valueField.getPreferredSize().height > 0, "the value field keeps a text field's height");
            assertEquals(2, panel.valueCombo.getItemCount());
            assertEquals("x", panel.valueCombo.getItemAt(1));
            panel.valueCombo.setSelectedIndex(1);
            // 24 snaps to the nearest x, 20, whose row has id 2; a typed 99 snaps to 30 and id 3
            // when getValue is asked, without pressing apply.
            panel.valueField.setText("24");
            panel.applyButton.doClick();
            assertEquals("20", panel.valueField.getText());
            assertEquals(2, panel.getValue());
            panel.valueField.setText("99");
            assertEquals(3, panel.getValue());
            assertEquals("30", panel.valueField.getText());
        });
    }

    @Test
    void theFixedWidthLoaderAddsAColumnWithTheValuesOfTheShotIdsFoundAndMinus9999Elsewhere() throws Exception {
        projectWithShots();
        DataTable shots = AppContext3.getInstance().getPrimaryTable();
        java.io.File file = new java.io.File(AppContext3.getInstance().getFolder(), "statics.txt");
        // Each line is twelve blanks, an eight-wide id, five blanks and a ten-wide value with
        // three decimals. Id 1 gives 1.5, the blank line is skipped, id 7 has no row, and id 3
        // padded with spaces gives -2.25; row id 2 gets -9999.
        java.nio.file.Files.write(file.toPath(), List.of(
                String.format("%12s%08d%5s%10.3f", "", 1, "", 1.5),
                "", // a blank line
                String.format("%12s%08d%5s%10.3f", "", 7, "", 4.0),
                String.format("%12s%8d%5s%10.3f", "", 3, "", -2.25))); // an id padded with spaces

        // The import item opens a file chooser in a JDialog, and approving the written file starts
        // the load.
        clickLater(mainMenu().importItem);
        javax.swing.JDialog chooserDialog = Gui.awaitWindow(javax.swing.JDialog.class, 10000);
        assertNotNull(chooserDialog);
        Gui.onEdt(() -> {
            javax.swing.JFileChooser chooser = Gui.all(chooserDialog, javax.swing.JFileChooser.class).get(0);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        awaitClosed(chooserDialog);
        // the values go into the table loaded into; under the key column's blank name the database does not keep them
        long end = System.currentTimeMillis() + 5000;
        while (shots.getColumnCount() < 3 && System.currentTimeMillis() < end) Gui.sleep(20);
        // Reached after polling up to five seconds for the third column to appear.
        assertEquals(3, shots.getColumnCount());
        assertEquals(1.5, shots.getDouble(0, 2));
        assertEquals(-9999.0, shots.getDouble(1, 2));
        assertEquals(-2.25, shots.getDouble(2, 2));
    }

    @Test
    void theCrossplotOffersTheShotTableColumnsOnItsAxesAndRereadsThemOnRefresh() throws Exception {
        DataStore store = projectWithShots();
        Gui.onEdt(() -> tool(CROSSPLOT).doClick());
        List<ConfigSplitPane> panes = Gui.all(frame.getDesktop(), ConfigSplitPane.class);
        ConfigSplitPane crossplot = panes.get(panes.size() - 1);
        Gui.onEdt(() -> {
            // Every axis offers the blank key column and x, with x at index 1.
            for (ItemComboBox axis : List.of(crossplot.xAxisBox, crossplot.yAxisBox, crossplot.zAxisBox)) {
                assertEquals(2, axis.getItemCount());
                assertEquals("x", axis.getItemAt(1));
            }
        });
        // The column is added in the store only, so the crossplot shows it only after refresh
        // rereads the table: three items, with "elevation" at index 2.
        store.ensureColumn("", "elevation", ColumnType.Double);
        Gui.onEdt(() -> {
            crossplot.refreshButton.doClick();
            assertEquals(3, crossplot.xAxisBox.getItemCount());
            assertEquals("elevation", crossplot.filterBox.getItemAt(2));
        });
    }
}
