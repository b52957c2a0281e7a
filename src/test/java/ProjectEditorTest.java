import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.util.List;
import java.awt.event.MouseEvent;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

// The project editor of the main menu: layered models (Dataset) made in its dialog, their columns renamed, a point
// value edited from the tree, profile lines dragged on its upper map sampled into the profile charts, the
// near-surface calculation run through its wizard, a geometry column imported by id, and the project polygon
// drawn on its lower map.
class ProjectEditorTest {

    static ProjectEditorPanel openEditor() {
        if (MainMenuTest.frame == null) MainMenuTest.openProjectWindow();
        Settings3.host = MainMenuTest.frame;
        return MainMenuTest.open(MainMenuTest.menu.projectEditorItem, ProjectEditorPanel.class);
    }

    // Creates a model in the editor's dialog: a name too short is refused with a message, then the name given is taken.
    // A new model's points are the project's point and line tables: here the points x = 10 r, y = 5 r of
    // MainMenuTest.points, with columns a and b; its layers bring their columns into both.
    static Dataset create(ProjectEditorPanel editor, String name, int points) throws Exception {
        MainMenuTest.points(points);
        SwingUtilities.invokeLater(editor.createButton::doClick);
        RowEditorDialog dialog = Gui.awaitWindow(RowEditorDialog.class, 10000);
        assertNotNull(dialog);
        Gui.onEdt(() -> { dialog.inputField.setText("ab"); });
        SwingUtilities.invokeLater(dialog.okButton::doClick);
        MainMenuTest.press(0);
        assertTrue(dialog.isShowing());
        assertFalse(dialog.getResult());
        Gui.onEdt(() -> { dialog.inputField.setText(name); });
        SwingUtilities.invokeLater(dialog.okButton::doClick);
        MainMenuTest.awaitClosed(dialog);
        for (long end = System.currentTimeMillis() + 5000; (editor.dataset == null || !name.equals(editor.dataset.getName())) && System.currentTimeMillis() < end; ) Gui.sleep(30);
        return editor.dataset;
    }

    @Test
    void aNewModelHasAFreeAndABaseLayerWithTheirColumnsAndItsColumnsAreRenamedInTheRenameDialog() throws Exception {
        ProjectEditorPanel editor = openEditor();
        String name = "model" + System.nanoTime();
        Dataset model = create(editor, name, 0);
        assertNotNull(model);
        assertEquals(name, model.getName());
        assertTrue(Dataset.exists(name));
        assertEquals(name, editor.itemBox.getSelectedValue());
        assertEquals(2, model.getLayerCount());
        assertEquals(ColumnType2.Free, model.getLayer(0).getColumnType());
        assertEquals(ColumnType2.Base, model.getLayer(1).getColumnType());
        assertEquals(name, editor.tree.getModel().getRoot());
        assertEquals(2, editor.tree.getModel().getChildCount(editor.tree.getModel().getRoot()));

        List<String> layerColumns = List.of("Elevation1", "Velocity1", "Elevation2", "Velocity2");
        assertEquals(layerColumns, model.getSecondTable().getColumnNames().subList(4, 8));
        SwingUtilities.invokeLater(editor.renameButton::doClick);
        javax.swing.JOptionPane pane = MainMenuTest.awaitOptionPane();
        Gui.onEdt(() -> {
            Gui.all(pane, JComboBox.class).get(0).setSelectedItem("a");
            Gui.all(pane, JTextField.class).get(0).setText(" base ");
            MainMenuTest.ok(pane);
        });
        for (long end = System.currentTimeMillis() + 5000; model.getFirstTable().getColumnIndex("base") < 0 && System.currentTimeMillis() < end; ) Gui.sleep(30);
        assertEquals(List.of("x", "y", "base", "b"), model.getFirstTable().getColumnNames().subList(0, 4));
        assertEquals(layerColumns, model.getFirstTable().getColumnNames().subList(4, 8));
    }

    @Test
    void aPointValueEditedFromTheTreeGoesIntoTheModelAndProfileLinesSampleItsElevations() throws Exception {
        ProjectEditorPanel editor = openEditor();
        // points at x = 0, 10, .., 100, y = x / 2, with layer 1 top at 100 - x and layer 2 top at -x in its layers' columns
        Dataset model = create(editor, "model" + System.nanoTime(), 11);
        DataTable points = model.getFirstTable();
        int top1 = points.getColumnIndex("Elevation1"), top2 = points.getColumnIndex("Elevation2");
        for (int r = 0; r <= 10; r++) {
            points.setDouble(r, top1, 100 - 10.0 * r);
            points.setDouble(r, top2, -10.0 * r);
        }
        Gui.onEdt(() -> { editor.sizeField.setText("3"); });
        Chart map = editor.upperMap.mapPanel.getChart();
        MainMenuTest.drag(map, 0, 0, 100, 50);
        Row first = editor.rowSet.rows.get(0);
        double length = Math.hypot(100, 50);
        assertArrayEquals(new double[] {0, length / 2, length}, first.distances, 1e-9);
        assertArrayEquals(new double[] {100, 50, 0}, first.elevations[0], 1e-9);
        assertArrayEquals(new double[] {0, -50, -100}, first.elevations[1], 1e-9);
        // a click is no line; the next line goes to the next profile
        MainMenuTest.drag(map, 40, 20, 40, 20);
        assertEquals(0, editor.rowSet.rows.get(1).distances.length);
        MainMenuTest.drag(map, 100, 50, 60, 30);
        assertArrayEquals(new double[] {0, 20, 40}, editor.rowSet.rows.get(1).elevations[0], 1e-9);

        // the point at row 5, layer 1's elevation: clicked in the tree, set to 7.5 in its dialog
        model.selectRow(5, true);
        JTree tree = editor.tree;
        Object layer1 = tree.getModel().getChild(model.getName(), 0);
        Object elevation = null;
        for (int i = 0; i < tree.getModel().getChildCount(layer1); i++) {
            Object label = tree.getModel().getChild(layer1, i);
            if (((CursorValueLabel) label).getSeries().getKind() == ColumnKind.Elevation) elevation = label;
        }
        TreePath path = new TreePath(new Object[] {model.getName(), layer1, elevation});
        Rectangle at = Gui.onEdt(() -> {
            tree.expandPath(path.getParentPath());
            return tree.getPathBounds(path);
        });
        SwingUtilities.invokeLater(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0L, 0,
                at.x + 2, at.y + at.height / 2, 1, false, MouseEvent.BUTTON1)));
        javax.swing.JOptionPane pane = MainMenuTest.awaitOptionPane();
        Gui.onEdt(() -> {
            Gui.all(pane, JTextField.class).get(0).setText("7.5");
            MainMenuTest.ok(pane);
        });
        for (long end = System.currentTimeMillis() + 5000; points.getDouble(5, top1) != 7.5 && System.currentTimeMillis() < end; ) Gui.sleep(30);
        Gui.onEdt(() -> { });
        assertEquals(7.5, points.getDouble(5, top1));
        assertEquals(-50.0, points.getDouble(5, top2));
        // the profiles are sampled again: the first line's middle is that point
        assertArrayEquals(new double[] {100, 7.5, 0}, first.elevations[0], 1e-9);
    }

    @Test
    void theNearSurfaceWizardTakesANewColumnNameAndWritesThatColumnIntoTheModel() throws Exception {
        ProjectEditorPanel editor = openEditor();
        // run on one model, then on a second one made after it: each run writes into the model shown
        for (int run = 0; run < 2; run++) {
            Dataset model = create(editor, "model" + System.nanoTime(), 3);
            DataTable points = model.getFirstTable();
            for (int r = 0; r < 3; r++) {
                points.setDouble(r, points.getColumnIndex("Elevation1"), -50.0 * (r + 1));
                points.setDouble(r, points.getColumnIndex("Velocity1"), 500);
                points.setDouble(r, points.getColumnIndex("Velocity2"), 2000);
            }
            SwingUtilities.invokeLater(editor.runButton::doClick);
            Wizard wizard = Gui.awaitWindow(Wizard.class, 10000);
            assertNotNull(wizard);
            TextInputPanel name = (TextInputPanel) wizard.cards.get(0).component;
            Gui.onEdt(() -> {
                name.inputField.setText("ab");
                wizard.nextButton.doClick();
            });
            assertEquals(0, wizard.current);
            Gui.onEdt(() -> {
                name.inputField.setText("weathering");
                for (int i = 1; i < wizard.cards.size(); i++) wizard.nextButton.doClick();
            });
            assertEquals(wizard.cards.size() - 1, wizard.current);
            SwingUtilities.invokeLater(wizard.finishButton::doClick);
            MainMenuTest.awaitClosed(wizard);
            assertTrue(wizard.accepted);
            // the report is shown when the calculation has run
            ReportWindow report = Gui.awaitWindow(ReportWindow.class, 10000);
            assertNotNull(report);
            // the bottom boundary, at its default fixed elevation, is named by its type
            assertTrue(report.html.toString().contains("<pre>FixedElevation"), report.html.toString());
            Gui.onEdt(report::dispose);
            // surface and level at 0 (their blank-named column); layer 1's top at -50 (r + 1) m, 500 m/s above it and 2000
            // m/s below: -(1000 * 50 (r + 1) / 500 - 1000 * 50 (r + 1) / 2000) = -75 (r + 1) ms
            int column = points.getColumnIndex("weathering");
            assertEquals(ColumnType.Float, points.getColumnType(column));
            for (int r = 0; r < 3; r++) assertEquals(-75.0 * (r + 1), points.getDouble(r, column), 1e-4);
        }
    }

    @Test
    void importFillsAColumnOfTheGeometryByIdFromAColumnOfAnotherTable() throws Exception {
        ProjectEditorPanel editor = openEditor();
        AppContext3 context = AppContext3.getInstance();
        // geometry (the blank-named table) with ids 1..3 and an empty column v; table "picks" with values by id
        DataTable geometry = new DataTable();
        geometry.addColumn("id", ColumnType.Int);
        geometry.addColumn("v", ColumnType.Double);
        DataTable picks = new DataTable();
        picks.addColumn("key", ColumnType.Int);
        picks.addColumn("value", ColumnType.Double);
        for (int r = 0; r < 3; r++) {
            geometry.addRow();
            geometry.setInt(r, 0, r + 1);
            picks.addRow();
            picks.setInt(r, 0, 3 - r + (r == 0 ? 5 : 0));
            picks.setDouble(r, 1, 1.5 * r);
        }
        context.getDataStore().save(geometry, "");
        context.getDataStore().save(picks, "picks");
        context.reloadTables();
        SwingUtilities.invokeLater(editor.importButton::doClick);
        ImportDialog dialog = Gui.awaitWindow(ImportDialog.class, 10000);
        assertNotNull(dialog);
        Gui.onEdt(() -> {
            dialog.pageNameField.setSelectedItem("picks");
            dialog.upperList.setSelectedItem("key");
            dialog.lowerList.setSelectedItem("value");
            dialog.secondColumnField.setSelectedItem("id");
            dialog.firstColumnField.setSelectedItem("v");
        });
        // an id twice in the geometry: refused with a message, the dialog stays
        DataTable table = context.getSecondaryTable();
        table.setInt(2, 0, 1);
        SwingUtilities.invokeLater(dialog.okButton::doClick);
        MainMenuTest.press(0);
        assertTrue(dialog.isShowing());
        table.setInt(2, 0, 3);
        Gui.onEdt(() -> {
            dialog.fillValueCheck.setSelected(true);
            dialog.fillValueField.setText("-1");
        });
        SwingUtilities.invokeLater(dialog.okButton::doClick);
        MainMenuTest.awaitClosed(dialog);
        // ids 1 and 2 take their values; id 3 has none and keeps the fill value; the key 8 has no row
        assertEquals(3.0, table.getDouble(0, 1));
        assertEquals(1.5, table.getDouble(1, 1));
        assertEquals(-1.0, table.getDouble(2, 1));
        // the geometry is stored under the dialog's table name (the blank one), not the filled column's name
        assertFalse(context.getDataStore().hasTable("v"));
        DataTable stored = context.getDataStore().loadTable("", "", null);
        assertEquals(3.0, stored.getDouble(0, 1));
        assertEquals(1.5, stored.getDouble(1, 1));
        assertEquals(-1.0, stored.getDouble(2, 1));
    }

    @Test
    void aPolygonDrawnOnTheLowerMapBecomesTheProjectPolygonAndClearRemovesIt() throws Exception {
        ProjectEditorPanel editor = openEditor();
        create(editor, "model" + System.nanoTime(), 0);
        Chart map = editor.lowerMap.mapPanel.getChart();
        Polygon polygon = AppContext3.getInstance().getPolygon();
        double[][] corners = {{10, 10}, {90, 10}, {50, 80}};
        Gui.onEdt(() -> {
            map.setSize(200, 200);
            map.getLayer().setView(200, 200, 0, 100, 0, 100);
            ViewTransform t = map.getLayer();
            for (double[] c : corners) click(map, t.toPixelX(c[0]), t.toPixelY(c[1]), 1);
            // three single clicks are no closed polygon yet
            assertNull(polygon.xCoords);
            click(map, t.toPixelX(50), t.toPixelY(80), 2);
        });
        assertArrayEquals(new double[] {10, 90, 50}, polygon.xCoords, 1e-9);
        assertArrayEquals(new double[] {10, 10, 80}, polygon.yCoords, 1e-9);
        assertTrue(polygon.isValid());
        Gui.onEdt((Runnable) editor.clearButton::doClick);
        assertFalse(polygon.isValid());
    }

    static void click(Chart c, int x, int y, int count) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0L, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, count, false, MouseEvent.BUTTON1));
    }
}
