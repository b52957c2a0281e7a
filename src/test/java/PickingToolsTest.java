/*
 * Opens the two-panel pick widget on a small SEG-Y file and moves one trace between its source and
 * target panels, using synthetic mouse presses placed through each chart's view transform. Each
 * chart is painted first so that its transform maps sample time and amplitude to pixels.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.Test;

// The picking tools: the two-panel pick widget from the project window's tool menu.
class PickingToolsTest {

    @Test
    void pickWidgetMovesTheTraceNearestTheClickToThePickedPanelAndBack() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        // Four traces written to a temporary file, which is opened through a file chooser answered
        // in advance.
        File file = Segy.write(Files.createTempFile("pick", ".sgy").toFile(), 4, 40, 1000);
        List<JMenuItem> tools = Gui.joinedItems(frame.getJMenuBar(), ToolMenu.class);
        Gui.chooseFiles(file);
        // The fourth tool menu item opens the pick widget.
        Gui.clickLater(tools.get(3));
        BasicPickWidget_MultiplePanel widget = Gui.awaitWidget(BasicPickWidget_MultiplePanel.class, 10000);
        assertNotNull(widget);
        MultiplePanelState state = widget.state;
        assertEquals(4, state.sourceList.getChannelCount());
        // trace 4 peaks (1.0) at sample 11 = 11 ms, where the others are near 0
        Gui.onEdt(() -> {
            TraceViewsTest.paint(widget.sourceChart);
            ViewTransform t = widget.sourceChart.getLayer();
            // After a middle press and then a left press at the peak of trace 4, that trace is in
            // the target panel.
            press(widget.sourceChart, MouseEvent.BUTTON2, t.toPixelX(11), t.toPixelY(1.0));
            press(widget.sourceChart, MouseEvent.BUTTON1, t.toPixelX(11), t.toPixelY(1.0));
        });
        assertEquals(3, state.sourceList.getChannelCount());
        assertEquals(1, state.targetList.getChannelCount());
        // Sample 11 of the moved trace holds the 1.0 peak, so the trace moved is the one clicked.
        assertEquals(1.0, state.targetList.getChannel(0).getSamples().data[11], 1e-6);
        Gui.onEdt(() -> {
            TraceViewsTest.paint(widget.targetChart);
            ViewTransform t = widget.targetChart.getLayer();
            // A middle press alone on the target panel returns the trace to the source panel.
            press(widget.targetChart, MouseEvent.BUTTON2, t.toPixelX(11), t.toPixelY(1.0));
        });
        assertEquals(4, state.sourceList.getChannelCount());
        assertEquals(0, state.targetList.getChannelCount());
    }

    static void mouse(Chart c, int id, int button, int modifiers, int x, int y) {
        // Maps the button to its held-down mask; a release carries no down mask because the button
        // is no longer held.
        int down = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : button == MouseEvent.BUTTON2 ? InputEvent.BUTTON2_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        int mods = modifiers | (id == MouseEvent.MOUSE_RELEASED ? 0 : down);
        c.dispatchEvent(new MouseEvent(c, id, 0L, mods, x, y, 1, false, button));
    }

    static void press(Chart c, int button, int x, int y) {
        mouse(c, MouseEvent.MOUSE_PRESSED, button, 0, x, y);
    }
}
