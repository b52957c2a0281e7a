/*
 * Checks the chart layer in three independent tests, each building its own objects: a
 * ViewTransform mapping world to pixel coordinates and back, a ColorScale mapping values to
 * colours, and a MeasureTool fed synthetic mouse events through a Chart. The mouse helper builds
 * those events with the left button held where a drag needs it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

// The chart layer: world and pixel coordinates, colour scales, and a pointer tool driven through a chart.
class ChartTest {

    @Test
    void worldToPixelAndBackWithYUpOrInverted() {
        ViewTransform t = new ViewTransform();
        // Width 200 over x 0..10 gives 20 pixels per unit, and height 100 over y 0..5 also gives
        // 20 per unit; with y pointing up, world y 0 lands on pixel row 100. So pixel x 50 reads
        // back as 2.5, and pixel y 20 reads back as 5 - 20/20 = 4.
        t.setView(200, 100, 0, 10, 0, 5);
        assertEquals(0, t.toPixelX(0));
        assertEquals(200, t.toPixelX(10));
        assertEquals(100, t.toPixelY(0));
        assertEquals(0, t.toPixelY(5));
        assertEquals(2.5, t.toWorldX(50), 1e-9);
        assertEquals(4.0, t.toWorldY(20), 1e-9);
        t.setKind(LayerKind.Inverted);
        // The view is set again after the kind changes, so the inverted mapping is in force before
        // y 0 is checked against the top row.
        t.setView(200, 100, 0, 10, 0, 5);
        assertEquals(0, t.toPixelY(0));
    }

    @Test
    void colourScaleEndsAndMiddle() {
        ColorScale scale = new ColorScale(64);
        scale.setValueRange(-1, 1);
        // -5 lies below the range and still comes out blue, the colour of the low end.
        assertEquals(Color.BLUE, scale.getColor(-5.0));
        assertEquals(Color.RED, scale.getColor(1.0));
        assertEquals(Color.GREEN, scale.getColor(0.0));
    }

    @Test
    void measureToolDraggedOnAChartGivesWorldCoordinates() {
        Chart chart = new Chart();
        chart.setSize(200, 100);
        chart.getLayer().setView(200, 100, 0, 10, 0, 5);
        MeasureTool tool = new MeasureTool();
        chart.addTool(tool);
        // Through the view above, pixel (20, 80) is world (1, 1) and pixel (180, 20) is world (9,
        // 4). The differences 8 and 3 give a length of sqrt(64 + 9) = sqrt(73).
        chart.dispatchEvent(mouse(chart, MouseEvent.MOUSE_PRESSED, 20, 80));
        chart.dispatchEvent(mouse(chart, MouseEvent.MOUSE_DRAGGED, 180, 20));
        assertEquals(1.0, tool.startTime, 1e-9);
        assertEquals(1.0, tool.startLevel, 1e-9);
        assertEquals(9.0, tool.currentTime, 1e-9);
        assertEquals(4.0, tool.currentLevel, 1e-9);
        assertEquals(Math.sqrt(73), tool.length, 1e-9);
    }

    private static MouseEvent mouse(Chart c, int id, int x, int y) {
        // Pressed and dragged events carry the left-button-down mask, so a tool that checks the
        // button sees a left-button drag; other event ids get no modifiers.
        int mods = id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0;
        return new MouseEvent(c, id, 0L, mods, x, y, 1, false, MouseEvent.BUTTON1);
    }
}
