/*
 * Checks each widget in the widgets menu against a synthetic shot gather, comparing computed
 * results with the moveout the file was built with. open() builds the shared window, finds the
 * menu, and writes gather.sgy into the project folder before any test runs. Each test clicks one
 * menu item through open(item, type), waits for the widget and reads its fields. The LWRS test
 * also waits for the progress dialog and the job it shows.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The widgets menu's widgets on a shot gather the test writes into the project: 24 traces, offsets 10..240 m,
// 1 ms samples, one reflection with normal moveout t(x) = sqrt(t0^2 + (x/v)^2), t0 = 100 ms, v = 2000 m/s.
class WidgetMenuTest {
    /**
     * T0 is in milliseconds and V in m/s; the velocity checks allow 6000 / 49, about 122.4 m/s,
     * either way.
     */
    static final double T0 = 100, V = 2000;
    static ProjectFrame frame;
    static WidgetMenu menu;

    @BeforeAll
    static void open() throws Exception {
        frame = Gui.projectWindow();
        menu = OtherMenusTest.menu(frame, WidgetMenu.class);
        // The snapshot viewer asserts that this file is the only one it offers.
        gather(new File(AppContext3.getInstance().getFolder(), "gather.sgy"));
    }

    static void gather(File file) throws Exception {
        int traces = 24, samples = 200;
        Segy.write(file, traces, samples, 1000);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            for (int t = 0; t < traces; t++) {
                // V / 1000 is 2 m per ms, so tx comes out in ms, which at 1 ms sampling is also a
                // sample index. Trace 0 (x = 10) gives tx = sqrt(10000 + 25), about 100.1; trace
                // 23 (x = 240) gives sqrt(10000 + 14400), about 156.2.
                double x = 10 * (t + 1), tx = Math.sqrt(T0 * T0 + (x / (V / 1000)) * (x / (V / 1000)));
                // Skips the 3600-byte file header and t whole traces of 240 header bytes plus 4
                // bytes per sample, then this trace's own header. For t = 1 that is 3600 + 1040 +
                // 240 = 4880.
                out.seek(3600 + (long) t * (240 + 4 * samples) + 240);
                for (int s = 0; s < samples; s++) {
                    // The pulse centres on tx and equals 1 there. writeFloat writes 4-byte
                    // big-endian floats over the samples Segy.write left.
                    double a = (s - tx) / 2.0;
                    out.writeFloat((float) ((1 - 2 * a * a) * Math.exp(-a * a)));
                }
            }
        }
    }

    static <T extends java.awt.Component> T open(JMenuItem item, Class<T> type) {
        // The click runs on the EDT; the wait allows 5000 ms, and a missing widget fails the
        // assert.
        Gui.onEdt(() -> item.doClick());
        T widget = Gui.awaitWidget(type, 5000);
        assertNotNull(widget);
        return widget;
    }

    @Test
    void snapshotViewerShowsARunOfTracesOfTheProjectFileWithTheirOffsets() {
        Java2D_EnsembleSnapshotViewerWidget viewer = open(menu.snapshotViewerItem, Java2D_EnsembleSnapshotViewerWidget.class);
        assertEquals(1, viewer.files.getItemCount());
        assertEquals(24, viewer.ensemble.getChannelCount());
        assertEquals(10, viewer.ensemble.getChannel(0).offset);
        assertEquals(240, viewer.ensemble.getChannel(23).offset);
        // Starting at row 20 leaves rows 20..23, so four traces remain, and the first offset is 10
        // * 21 = 210.
        Gui.onEdt(() -> viewer.firstRow.setValue(20));
        assertEquals(4, viewer.ensemble.getChannelCount(), "only the traces the file has");
        assertEquals(210, viewer.ensemble.getChannel(0).offset);
    }

    @Test
    void velocityPickerPicksTheStackingVelocityAtTheReflection() {
        StackingVelocityPickerWidget picker = open(menu.velocityPickerItem, StackingVelocityPickerWidget.class);
        double[] picks = picker.getPicks();
        assertEquals(80, picks.length);
        // 200 samples over 80 picks is 2.5 ms a row, so 100 ms falls on row 40.
        int row = (int) Math.round(T0 / 200 * 80);
        assertEquals(V, picks[row], 6000.0 / 49);
    }

    @Test
    void stackProfileSumsTheEnsembleAlignedByTheStackingVelocity() {
        StackProfileCompositeWidget stack = open(menu.stackProfileItem, StackProfileCompositeWidget.class);
        assertEquals(1, stack.composite.getChannelCount(), "one ensemble of 24 traces in the file");
        // Index 100 is 100 ms. At the right velocity the aligned pulses add to about 1.
        float right = stack.composite.getChannel(0).getSamples().data[(int) T0];
        assertEquals(1.0, right, 0.1);
        // At half the true velocity the pulses no longer line up at t0, so the value at 100 ms
        // must fall below 60 % of the aligned one.
        Gui.onEdt(() -> stack.velocity.setValue(1000));
        float wrong = stack.composite.getChannel(0).getSamples().data[(int) T0];
        assertTrue(wrong < 0.6 * right, wrong + " against " + right);
    }

    @Test
    void lwrsSubmitRunsTheVelocityScanAndRefreshesItsCharts() {
        LwrsWidget lwrs = open(menu.lwrsItem, LwrsWidget.class);
        Gui.onEdt(() -> {
            lwrs.minSizeField.setText("0");
            lwrs.fractionField.setText("200");
            lwrs.upperBoundField.setText("200");
        });
        // The click is posted without waiting, so the test thread can go on to look for the
        // progress dialog while the click runs.
        javax.swing.SwingUtilities.invokeLater(lwrs.submitButton::doClick);
        ProgressDialog dialog = Gui.awaitWindow(ProgressDialog.class, 10000);
        assertNotNull(dialog);
        PersistentItem job = dialog.model.registry.getTask(0);
        assertInstanceOf(HvaComputeTask.class, job);
        // Polls every 50 ms until the dialog closes or 15 s pass, then requires the job to have
        // finished.
        for (long end = System.currentTimeMillis() + 15000; dialog.isShowing() && System.currentTimeMillis() < end; ) Gui.sleep(50);
        assertEquals(ItemState.Done, job.state);
        ColumnTable2 result = lwrs.currentProfile().getModel();
        assertEquals(1, result.getRowCount());
        // Column 0 holds the velocity and column 1, per the message, the semblance for the single
        // ensemble.
        assertEquals(V, result.getDouble(0, 0), 6000.0 / 49);
        assertTrue(result.getDouble(0, 1) > 0.5, "semblance " + result.getDouble(0, 1));
        // An empty EDT task returns only after everything queued before it has run, so a chart
        // refresh posted when the job ended is done before the check.
        Gui.onEdt(() -> { });
        assertSame(lwrs.currentProfile(), lwrs.summaryPanel.profile, "the summary chart was refreshed");
    }
}
