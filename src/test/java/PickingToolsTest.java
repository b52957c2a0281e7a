import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.Test;

// The picking tools: the two-panel pick widget from the project window's tool menu, the pointer tools on a chart
// (world 0..10 by 0..5 on 200 by 100 pixels, y up), and the clip store that loads traces by frame size.
class PickingToolsTest {

    @Test
    void pickWidgetMovesTheTraceNearestTheClickToThePickedPanelAndBack() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        File file = Segy.write(Files.createTempFile("pick", ".sgy").toFile(), 4, 40, 1000);
        List<JMenuItem> tools = Gui.joinedItems(frame.getJMenuBar(), ToolMenu.class);
        Gui.chooseFiles(file);
        Gui.clickLater(tools.get(3));
        BasicPickWidget_MultiplePanel widget = Gui.awaitWidget(BasicPickWidget_MultiplePanel.class, 10000);
        assertNotNull(widget);
        MultiplePanelState state = widget.state;
        assertEquals(4, state.sourceList.getChannelCount());
        // trace 4 peaks (1.0) at sample 11 = 11 ms, where the others are near 0
        Gui.onEdt(() -> {
            TraceViewsTest.paint(widget.sourceChart);
            ViewTransform t = widget.sourceChart.getLayer();
            press(widget.sourceChart, MouseEvent.BUTTON2, t.toPixelX(11), t.toPixelY(1.0));
            press(widget.sourceChart, MouseEvent.BUTTON1, t.toPixelX(11), t.toPixelY(1.0));
        });
        assertEquals(3, state.sourceList.getChannelCount());
        assertEquals(1, state.targetList.getChannelCount());
        assertEquals(1.0, state.targetList.getChannel(0).getSamples().data[11], 1e-6);
        Gui.onEdt(() -> {
            TraceViewsTest.paint(widget.targetChart);
            ViewTransform t = widget.targetChart.getLayer();
            press(widget.targetChart, MouseEvent.BUTTON2, t.toPixelX(11), t.toPixelY(1.0));
        });
        assertEquals(4, state.sourceList.getChannelCount());
        assertEquals(0, state.targetList.getChannelCount());
    }

    @Test
    void dragToolsGiveWorldPointsAndTellTheirListeners() {
        Chart chart = chart();
        DragTool drag = new DragTool();
        AtomicInteger told = new AtomicInteger();
        drag.addListener((s, d) -> told.incrementAndGet());
        chart.addTool(drag);
        mouse(chart, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 0, 50, 50);
        assertFalse(drag.dragging);
        mouse(chart, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 20, 80);
        assertEquals(0, told.get());
        mouse(chart, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK, 100, 40);
        assertEquals(5.0, drag.worldX, 1e-9);
        assertEquals(3.0, drag.worldY, 1e-9);
        assertTrue(drag.extendSelection);
        mouse(chart, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, 180, 20);
        assertFalse(drag.dragging);
        assertFalse(drag.extendSelection);
        assertEquals(9.0, drag.worldX, 1e-9);
        assertEquals(2, told.get());

        Chart chart2 = chart();
        DragLineTool2 line = new DragLineTool2();
        chart2.addTool(line);
        mouse(chart2, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 20, 80);
        mouse(chart2, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, 0, 60, 40);
        assertTrue(line.intercepting);
        mouse(chart2, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, 60, 40);
        assertFalse(line.isClick);
        assertEquals(Math.sqrt(8), line.length, 1e-9);
        assertEquals(Math.PI / 4, line.angle, 1e-9);
        mouse(chart2, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 20, 80);
        mouse(chart2, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, 22, 78);
        assertTrue(line.isClick);
        assertEquals(0.0, line.length);

        Chart chart3 = chart();
        DragLineTool pull = new DragLineTool();
        chart3.addTool(pull);
        Dataset2 series = new Dataset2();
        series.addChannel();
        pull.bindSeries(series, "g");
        assertFalse(pull.ready);
        mouse(chart3, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 20, 80);
        assertFalse(pull.pressed);
        int column = series.getHeader().ensureColumn("g", "", ColumnType.Double);
        series.getChannel(0).values().set(column, 7.5);
        pull.bindSeries(series, "g");
        assertTrue(pull.ready);
        assertEquals(7.5, pull.startX);
        mouse(chart3, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 20, 80);
        mouse(chart3, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, 120, 30);
        assertTrue(pull.released);
        assertEquals(120.0, pull.endX);
        assertEquals(30.0, pull.endY);
    }

    @Test
    void polylineClicksBecomeAPathOnADoubleClickUnlessPointsAreTooClose() throws Exception {
        Chart chart = chart();
        PolylineTool path = new PolylineTool();
        AtomicInteger told = new AtomicInteger();
        path.addListener((s, d) -> told.incrementAndGet());
        chart.addTool(path);
        mouse(chart, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 10, 90);
        mouse(chart, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 100, 40);
        assertEquals(2, path.pointCount);
        click2(chart, 100, 40);
        assertEquals(2, path.sampleCount);
        assertEquals(0, path.pointCount);
        assertEquals(100f, path.times[1]);
        assertEquals(40f, path.values[1]);
        assertEquals(1, told.get());

        Thread warned = Gui.whenShown(JDialog.class, JDialog::dispose);
        mouse(chart, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 10, 90);
        mouse(chart, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 40, 40);
        click2(chart, 40, 40);
        warned.join(10000);
        assertEquals(0, path.sampleCount);
        assertEquals(1, told.get());
    }

    @Test
    void clipStoreLoadsTheTracesOfAStoredFrameSize() throws Exception {
        // with its blank file suffixes the descriptor (SEG-Y), index and data file are one file: the index (version
        // 1000, one entry: 30 x 40, 3 traces from trace 10) and the data ints (7, 8, 9 at byte 4 * 10) sit in the text header
        File file = Segy.write(Files.createTempFile("clips", ".sgy").toFile(), 20, 10, 1000);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.writeInt(1000);
            out.writeInt(1);
            out.writeInt(54564565);
            out.writeInt(1000);
            out.writeInt(30);
            out.writeInt(40);
            out.writeInt(3);
            out.writeInt(10);
            out.writeLong(0);
            out.writeInt(7);
            out.writeInt(8);
            out.writeInt(9);
        }
        ClipStore store = new ClipStore(file.getPath());
        assertTrue(store.isLoaded());
        assertTrue(store.isCached(30, 40));
        assertFalse(store.isCached(40, 30));
        Dataset2 clip = new Dataset2();
        store.loadInto(clip, 40, 30);
        assertEquals(0, clip.size());
        store.loadInto(clip, 30, 40);
        assertEquals(3, clip.size());
        assertEquals(1.0, clip.row(0).getSamples().data[9], 1e-6);
        int column = clip.getSettings().indexOf("", "");
        assertEquals(7.0, clip.row(0).values().getDouble(column));
        assertEquals(9.0, clip.row(2).values().getDouble(column));

        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.writeInt(999);
        }
        assertFalse(new ClipStore(file.getPath()).isLoaded());
        assertFalse(new ClipStore(file.getPath() + ".none").isLoaded());
    }

    static Chart chart() {
        Chart chart = new Chart();
        chart.setSize(200, 100);
        chart.getLayer().setView(200, 100, 0, 10, 0, 5);
        return chart;
    }

    static void mouse(Chart c, int id, int button, int modifiers, int x, int y) {
        int down = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : button == MouseEvent.BUTTON2 ? InputEvent.BUTTON2_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        int mods = modifiers | (id == MouseEvent.MOUSE_RELEASED ? 0 : down);
        c.dispatchEvent(new MouseEvent(c, id, 0L, mods, x, y, 1, false, button));
    }

    static void press(Chart c, int button, int x, int y) {
        mouse(c, MouseEvent.MOUSE_PRESSED, button, 0, x, y);
    }

    static void click2(Chart c, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK, x, y, 2, false, MouseEvent.BUTTON1));
    }
}
