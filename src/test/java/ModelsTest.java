/*
 * Drives the model setup dialogs and the report export through the project window, then checks the
 * models the shared context holds and the file written. The Dix curve is checked directly on its
 * table model. setUp and closeMessage carry the order the dialogs need: fill the fields on the
 * event thread, press OK without waiting for it, then answer any message box it raises before
 * looking at the dialog again. The Eikonal tests clear the forward model first, so a model left by
 * an earlier test cannot satisfy their checks.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

// Model setup (layered, Eikonal 3-D, FWI 3-D) from the project window's tool menu, and the model and curve exports.
class ModelsTest {

    // Waits for the model setup dialog of the click, fills it in and presses OK (later: OK may open a message).
    static ModelSetupDialog setUp(ProjectFrame frame, int item, java.util.function.Consumer<ModelSetupDialog> fill) {
        MapsTest.click(frame, item);
        // Blocks up to ten seconds for the dialog the menu click opens; null means it never
        // appeared.
        ModelSetupDialog d = Gui.awaitWindow(ModelSetupDialog.class, 10000);
        assertNotNull(d);
        // Filling runs on the event thread and is waited for, so every field holds its text before
        // OK is pressed.
        Gui.onEdt(() -> fill.accept(d));
        // OK is queued rather than run through onEdt. If it opens a modal message box, the click
        // would not return until that box closed, which would stall the test thread here.
        SwingUtilities.invokeLater(d.okButton::doClick);
        return d;
    }

    // The message box shown over the dialog, closed as the user would.
    static void closeMessage() {
        // Polls until a showing dialog that contains a JOptionPane turns up; returning null keeps
        // the wait going.
        JDialog box = MapsTest.await(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !Gui.all((JDialog) w, JOptionPane.class).isEmpty()) return (JDialog) w;
            }
            return null;
        });
        // Setting the option pane's value closes the dialog built around it, by the same path as
        // pressing its OK button.
        Gui.onEdt(() -> Gui.all(box, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION));
        // Waiting for the box to go lets the caller check the setup dialog only once the message
        // is gone.
        MapsTest.await(() -> !box.isShowing());
    }

    @Test
    void eikonalSetupBuildsTheNamedForwardModelOverTheGridItShows() throws Exception {
        ProjectFrame frame = MapsTest.openProject();
        // Cleared first, so the getForwardModel result below can only come from this dialog.
        AppContext3.getInstance().setForwardModel(null);
        ModelSetupDialog d = setUp(frame, MapsTest.EIKONAL, dialog -> {
            dialog.angleField.setText("0");
            dialog.rateField.setText("50");
            dialog.sizeField.setText("50");
            dialog.offsetField.setText("200");
            dialog.nameField.setText(" first  model ");
            dialog.pickPanel.setSelection(1);
        });
        MapsTest.await(() -> !d.isShowing());
        ForwardModel model = AppContext3.getInstance().getForwardModel();
        assertTrue(d.accepted);
        // The name is trimmed and its inner run of blanks becomes one underscore: " first  model "
        // gives "first_model".
        assertEquals("first_model", model.name);
        assertEquals(9, model.getNx()); // 200 m either side of the centre in 50 m cells
        assertEquals(9, model.getNy());
        assertEquals(5, model.getNz());
        // Pick selection index 1 is stored as 2 picks.
        assertEquals(2, model.picks);
        // The labels show the same node counts as the built model.
        assertEquals("9", d.nxLabel.getText());
        assertEquals("5", d.nzLabel.getText());
        assertNotNull(model.getWeights());
    }

    @Test
    void aModelNameTooShortOrTakenIsRefusedAndTheDialogStays() throws Exception {
        ProjectFrame frame = MapsTest.openProject();
        AppContext3.getInstance().setForwardModel(null);
        // " x " trimmed is a single character and is refused as too short; the message must be
        // closed before the dialog can be checked.
        ModelSetupDialog d = setUp(frame, MapsTest.EIKONAL, dialog -> dialog.nameField.setText(" x "));
        closeMessage();
        assertTrue(d.isShowing());
        assertNull(AppContext3.getInstance().getForwardModel());

        // A folder of that name in the project folder makes the name count as taken.
        new File(AppContext3.getInstance().getFolder(), "taken").mkdirs();
        Gui.onEdt(() -> d.nameField.setText("taken"));
        SwingUtilities.invokeLater(d.okButton::doClick);
        closeMessage();
        assertTrue(d.isShowing());
        assertNull(AppContext3.getInstance().getForwardModel());
        assertFalse(d.accepted);
        // Cancel closes the dialog that was left open, so it does not linger into the next test.
        MapsTest.press(d.cancelButton);
    }

    @Test
    void fwiSetupTakesTheLinearVelocityLawKeptWithinItsRange() throws Exception {
        ProjectFrame frame = MapsTest.openProject();
        ModelSetupDialog d = setUp(frame, MapsTest.FWI, dialog -> {
            dialog.angleField.setText("0");
            dialog.sizeField.setText("50");
            dialog.offsetField.setText("200");
            dialog.velocityField.setText("2000");
            dialog.velocityRangeField.setText("90000"); // above 8 x the top velocity
            dialog.nameField.setText("fwi");
        });
        MapsTest.await(() -> !d.isShowing());
        FwiModel model = AppContext3.getInstance().getModel();
        assertEquals("fwi", model.name);
        assertEquals(2000f, model.getBaseLayer().getValues()[0][0], 1e-3f);
        // The deepest layer holds the clamped velocity: 8 x 2000 = 16000, not the 90000 typed.
        assertEquals(16000f, model.getIndexedMap(model.getNz() - 1).getValues()[0][0], 1e-3f);
        assertEquals(20, model.getStepCount());
    }

    @Test
    void layeredSetupTakesTheLayersOfTheChosenPicksFile() throws Exception {
        ProjectFrame frame = MapsTest.openProject();
        String folder = AppContext3.getInstance().getFolder();
        Files.writeString(new File(folder, "picks.txt").toPath(), "0 0 0 0 0 0 0\n1 0 1500 0 0 0 100\n1 0 2500 0 0 100 200\n");
        // A file with a single row has no layers, so the picker leaves OK disabled for it.
        Files.writeString(new File(folder, "empty.txt").toPath(), "0 0 0 0 0 0 0\n");
        AppContext3.getInstance().setSurfaceGeometry(null);
        MapsTest.click(frame, MapsTest.LAYERED);
        ModelSetupDialog d = Gui.awaitWindow(ModelSetupDialog.class, 10000);
        Gui.onEdt(() -> d.filePicker.setSelectedItem("empty.txt"));
        assertFalse(d.okButton.isEnabled()); // a file without layers
        Gui.onEdt(() -> {
            d.filePicker.setSelectedItem("picks.txt");
            d.spacingField.setText("20"); // below the least row spacing (25)
            d.nameField.setText("layers");
        });
        assertTrue(d.okButton.isEnabled());
        MapsTest.press(d.okButton);
        SurfaceGeometry model = AppContext3.getInstance().getSurface();
        assertEquals(2, model.size());
        assertEquals("layers", model.name);
        // The spacing typed, 20, is raised to the least row spacing of 25.
        assertEquals(25.0, model.rowSpace);
        assertFalse(d.isShowing());
    }

    @Test
    void orderDialogWritesTheReportOfTheShotsToTheChosenFile() throws Exception {
        // One shot row whose columns all have blank names.
        DataTable shots = MapsTest.table("", new String[] {""}, new double[] {0}, new double[] {0}, new double[] {7});
        ProjectFrame frame = MapsTest.openProject(shots);
        File out = new File(AppContext3.getInstance().getFolder(), "report.txt");
        MapsTest.click(frame, MapsTest.ORDER);
        OrderDialog d = Gui.awaitWindow(OrderDialog.class, 10000);
        // The file chooser is answered in advance, so Browse returns this file.
        Gui.chooseFiles(out);
        SwingUtilities.invokeLater(d.browseButton::doClick);
        // Waits until the chosen path shows in the name field, so Browse has filled it before OK
        // is pressed.
        assertEquals(out.getPath(), MapsTest.await(() -> d.nameField.getText().isEmpty() ? null : d.nameField.getText()));
        SwingUtilities.invokeLater(d.okButton::doClick);
        MapsTest.await(() -> !d.isShowing());
        // one line for each shot not flagged deleted (the blank column names are all the first column)
        java.util.List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("0 "));
    }

    @Test
    void velocityCurveGivesDixIntervalVelocitiesAndRefusesTimesNotIncreasingOrAnImpossibleLayer() {
        CurveTableModel curves = new CurveTableModel();
        double[][] rms = {{0, 1500}, {1000, 2000}, {2000, 2500}}; // time (ms), rms velocity
        for (double[] p : rms) {
            CurvePoint point = new CurvePoint(curves);
            point.x = p[0];
            point.y = p[1];
            curves.points.add(point);
        }
        // Grid nodes at 0, 500, 1000, 1500 and 2000 ms; computed is already true after setupGrid
        // alone.
        curves.setupGrid(0f, 500f, 5);
        assertTrue(curves.computed);
        // Row 1 interval velocity: sqrt((2000^2 * 1000 - 1500^2 * 0) / (1000 - 0)) = 2000.
        assertEquals("2000", curves.getValueAt(1, 2));
        assertEquals("2915", curves.getValueAt(2, 2)); // sqrt((2500^2 * 2 - 2000^2 * 1) / (2 - 1))
        assertEquals(1750f, curves.ys[1], 1e-3f);        // rms velocity between the points
        assertEquals(2915.476f, curves.secondaryValues[3], 1e-3f); // the interval of the layer that holds the time

        curves.points.get(2).y = 1000; // slower below than the layer above allows
        curves.computeCoefficients();
        // With 1000 at 2000 ms the Dix numerator is 1000^2 * 2000 - 2000^2 * 1000, which is
        // negative, so no real interval velocity exists and computed is cleared.
        assertFalse(curves.computed);
        curves.points.get(2).y = 2500;
        curves.points.get(2).x = 1000; // time not increasing
        curves.computeCoefficients();
        // Equal times of 1000 and 1000 give a zero-width layer, which is also refused.
        assertFalse(curves.computed);
    }
}
