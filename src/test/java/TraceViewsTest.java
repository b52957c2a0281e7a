/*
 * Tests three trace views end to end on one shared project window. open() builds that window and
 * the tool menu's item list once. Each test writes small synthetic SEG-Y files into a temp folder
 * and passes them to Gui.chooseFiles. It then queues a click on a tool item and waits for the
 * widget the click creates. Assertions read the widget's fields, touching Swing state inside
 * Gui.onEdt, and check drawing by painting components into off-screen images.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The trace views opened from the project window's tool menu on SEG-Y files the test writes: two-file comparison,
// the document window (pages, trace view, side chart with its rectangle tool) and the spectrogram.
class TraceViewsTest {
    /**
     * These fields are set once by open() and shared by every test, so all three views open on
     * this same window.
     */
    static ProjectFrame frame;
    static List<JMenuItem> tools;
    static File dir;

    @BeforeAll
    static void open() throws Exception {
        frame = Gui.projectWindow();
        tools = Gui.joinedItems(frame.getJMenuBar(), ToolMenu.class);
        // Each test writes differently named files here, so the tests do not overwrite each
        // other's input.
        dir = Files.createTempDirectory("traces").toFile();
    }

    // ToolMenu's nine joined views, counted back from the last: ..., spectrogram, document window, comparison.
    static JMenuItem tool(int fromEnd) {
        // With nine items the last is at index 8, so fromEnd 1 gives 8, 2 gives 7 and 3 gives 6; a
        // list of another length shifts every index.
        return tools.get(9 - fromEnd);
    }

    @Test
    void twoChosenFilesAreComparedSideBySideAndSmoothedOnRequest() throws Exception {
        // The third argument is the sample interval in microseconds, so 1000 gives 1 ms. File a
        // has four traces and b has six, so the channel counts below tell the two files apart.
        File a = Segy.write(new File(dir, "a.sgy"), 4, 60, 1000);
        File b = Segy.write(new File(dir, "b.sgy"), 6, 60, 1000);
        Gui.chooseFiles(a, b);
        // The click is queued rather than run here, so the test thread is free to wait up to 10000
        // ms for the panel; assertNotNull fails the test if none turns up.
        Gui.clickLater(tool(1));
        SeismicViewPanel panel = Gui.awaitWidget(SeismicViewPanel.class, 10000);
        assertNotNull(panel);
        Gui.onEdt(() -> {
            // Both chosen files are offered in the combo box, and index 1 is file b.
            assertEquals(2, panel.secondPathField.getItemCount());
            panel.secondPathField.setSelectedIndex(1);
            panel.sideBySideRadio.doClick();
        });
        // traces[0] holds file a (four channels) and traces[1] holds file b (six channels).
        assertEquals(4, panel.view.traces[0].getChannelCount());
        assertEquals(6, panel.view.traces[1].getChannelCount());
        assertEquals(b.getPath(), panel.view.paths[1]);
        BufferedImage shown = paint(panel.view);
        // Each half of the painted panel needs at least one dark pixel, so a layout that draws
        // both files in one half fails. For a width of 101, the halves are columns [0, 50) and
        // [50, 101).
        assertTrue(dark(shown, 0, shown.getWidth() / 2) > 0 && dark(shown, shown.getWidth() / 2, shown.getWidth()) > 0);

        // The samples are copied, so the comparison still holds if the filter overwrites this same
        // array.
        float[] raw = panel.view.traces[0].getChannel(3).getSamples().data.clone();
        Gui.onEdt(() -> panel.filterCheckBox.doClick());
        float[] smooth = panel.view.traces[0].getChannel(3).getSamples().data;
        // 40 ms window at 1 ms: the mean of up to 20 samples either side, applied twice
        float[] expected = mean(mean(raw, 20), 20);
        for (int k = 0; k < raw.length; k++) assertEquals(expected[k], smooth[k], 1e-5, "sample " + k);
    }

    @Test
    void documentWindowShowsAChosenFileOnItsPagesTraceViewAndSideChart() throws Exception {
        // 2000 microseconds gives the 2.0 ms interval asserted below.
        File a = Segy.write(new File(dir, "doc.sgy"), 5, 40, 2000);
        Gui.chooseFiles(a);
        Gui.clickLater(tool(2));
        SessionModel window = Gui.awaitWidget(SessionModel.class, 10000);
        assertNotNull(window);
        PagePanel page = window.view.pages.get(0);
        assertEquals(5, page.context.getChannelCount());
        // The page and the trace view must share one session object, not two copies.
        assertSame(page.context, window.traceView.getSession());
        assertEquals(2.0, page.context.getChannel(0).getSamples().interval, 1e-9);
        // isShowing is true only once the window is actually displayed.
        assertTrue(page.isShowing());
        assertTrue(dark(paint(page), 0, page.getWidth()) > 0);

        // the side chart's rectangle tool (right button): a drag is a selection, a tiny one only a click
        Chart side = window.view.sidebar;
        RectangleSelectionTool box = window.view.toolbox;
        Gui.onEdt(() -> {
            paint(side);
            mouse(side, MouseEvent.MOUSE_PRESSED, 10, 10);
            mouse(side, MouseEvent.MOUSE_DRAGGED, 90, 120);
        });
        assertTrue(box.dragActive);
        BufferedImage drawn = paint(side);
        // Pixel (50, 60) lies inside the dragged box from (10, 10) to (90, 120), so a non-white
        // pixel there shows the rectangle drawn during the drag.
        assertNotEquals(Color.WHITE.getRGB(), drawn.getRGB(50, 60));
        Gui.onEdt(() -> mouse(side, MouseEvent.MOUSE_RELEASED, 90, 120));
        assertFalse(box.dragActive);
        assertFalse(box.selectionCommitted);
        // The press x and the last y (120) are kept in model coordinates through the chart layer's
        // toWorldX and toWorldY.
        assertEquals(side.getLayer().toWorldX(10), box.startModelX, 1e-9);
        assertEquals(side.getLayer().toWorldY(120), box.currentModelY, 1e-9);
        Gui.onEdt(() -> {
            mouse(side, MouseEvent.MOUSE_PRESSED, 10, 10);
            // This release moves only 3 px across and 70 px down, and the test expects this
            // gesture to set selectionCommitted.
            mouse(side, MouseEvent.MOUSE_RELEASED, 13, 80);
        });
        assertTrue(box.selectionCommitted);
    }

    @Test
    void spectrogramOfAChosenTracePeaksAtThePulseFrequency() throws Exception {
        // One trace of 128 samples at 1 ms, so the spectrum below also has 128 bins.
        File a = Segy.write(new File(dir, "spec.sgy"), 1, 128, 1000);
        Gui.chooseFiles(a);
        Gui.clickLater(tool(3));
        SpectrogramPanel panel = Gui.awaitWidget(SpectrogramPanel.class, 10000);
        assertNotNull(panel);
        Analyzer analyzer = panel.getAnalyzer();
        float[] spectrum = analyzer.getSpectrum();
        assertEquals(128, spectrum.length);
        // the pulse (1 - 2a^2) exp(-a^2), a = samples / 2, peaks at 1 / (2 pi) cycles a sample: 159 Hz at 1 ms
        int peak = 0;
        for (int k = 1; k < spectrum.length; k++) if (spectrum[k] > spectrum[peak]) peak = k;
        // 1 / (2 pi) cycles a sample at 1000 samples a second is about 159.2 Hz. With a step of,
        // say, 7.8125 Hz, bin 20 gives 156.25 Hz, inside the two-step tolerance of 15.6 Hz.
        assertEquals(159.2, peak * analyzer.getFrequencyStep(), 2 * analyzer.getFrequencyStep());
        assertEquals(1.0, analyzer.getMaxAmplitude(), 1e-6);
        paint(panel);
        assertTrue(panel.rendered);
    }

    /**
     * Averages over a window that is clipped at both ends, dividing by n, the number of samples
     * actually summed. For 60 samples with half 20, k = 0 averages x[0..20] (n = 21) and k = 30
     * averages x[10..50] (n = 41). The sum is kept in a double before the single cast to float.
     */
    static float[] mean(float[] x, int half) {
        float[] y = new float[x.length];
        for (int k = 0; k < x.length; k++) {
            double sum = 0;
            int n = 0;
            for (int j = Math.max(0, k - half); j <= Math.min(x.length - 1, k + half); j++, n++) sum += x[j];
            y[k] = (float) (sum / n);
        }
        return y;
    }

    /**
     * Runs on the EDT and calls paint directly, so the component draws off-screen even when it is
     * not visible. Width and height are raised to at least 1 because BufferedImage rejects a zero
     * size, as for a component not yet laid out. A new TYPE_INT_RGB image starts all black, so any
     * pixel the component leaves unpainted counts as dark.
     */
    static BufferedImage paint(JComponent c) {
        return Gui.onEdt(() -> {
            BufferedImage image = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            c.paint(g);
            g.dispose();
            return image;
        });
    }

    // Dark pixels (drawn lines) in the columns [from, to).
    static int dark(BufferedImage image, int from, int to) {
        int n = 0;
        for (int x = from; x < to; x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                Color c = new Color(image.getRGB(x, y));
                // A pixel is dark when its channel sum is below 150: black (0) counts, while gray
                // (60, 60, 60) sums to 180 and does not.
                if (c.getRed() + c.getGreen() + c.getBlue() < 150) n++;
            }
        }
        return n;
    }

    static void mouse(JComponent c, int id, int x, int y) {
        // Press and drag carry BUTTON3_DOWN_MASK, while the release carries no mask, as in a real
        // release where no button is still held. Every event names BUTTON3 with a click count of
        // 1.
        int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON3_DOWN_MASK;
        // dispatchEvent delivers the event to the component's listeners on the calling thread,
        // which is why callers wrap it in Gui.onEdt.
        c.dispatchEvent(new MouseEvent(c, id, 0L, mods, x, y, 1, false, MouseEvent.BUTTON3));
    }
}
