/*
 * Wraps an AWT input event into the fields the chart tools read: the kind from typeOf, the pixel
 * position, the modifier keys and a View over the chart's transform. Each subtype field is set
 * only when the event is of that class and is null otherwise. View forwards every conversion to
 * toWorldX or toWorldY, so its many names differ only in wording.
 */
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

// A mouse, wheel or key event on a chart as the tools see it: kind, pixel position, modifiers and the pixel-to-world mapping.
public class InputEvent {
    public final EventType2 type;
    public final MouseEvent mouseEvent;
    public final MouseWheelEvent wheelEvent;
    public final KeyEvent keyEvent;
    public final int x;
    public final int y;
    public final boolean shiftDown;
    public final boolean ctrlDown;
    public final boolean altDown;
    public final boolean modifierDown;
    public final View view;
    public final View transform;

    public InputEvent(java.awt.event.InputEvent event, ViewTransform viewTransform) {
        type = typeOf(event.getID());
        mouseEvent = event instanceof MouseEvent ? (MouseEvent) event : null;
        // A MouseWheelEvent is also a MouseEvent, so for wheel events both mouseEvent and
        // wheelEvent are set.
        wheelEvent = event instanceof MouseWheelEvent ? (MouseWheelEvent) event : null;
        keyEvent = event instanceof KeyEvent ? (KeyEvent) event : null;
        // Key events carry no position, so x and y are 0 for them.
        x = mouseEvent != null ? mouseEvent.getX() : 0;
        y = mouseEvent != null ? mouseEvent.getY() : 0;
        shiftDown = event.isShiftDown();
        ctrlDown = event.isControlDown();
        altDown = event.isAltDown();
        // Alt does not count as a modifier here.
        modifierDown = shiftDown || ctrlDown;
        view = new View(viewTransform);
        // Both fields refer to the same View object.
        transform = view;
    }

    static EventType2 typeOf(int id) {
        switch (id) {
            case MouseEvent.MOUSE_PRESSED: return EventType2.MousePressed;
            case MouseEvent.MOUSE_MOVED: return EventType2.MouseMoved;
            case MouseEvent.MOUSE_DRAGGED: return EventType2.MouseDragged;
            case MouseEvent.MOUSE_RELEASED: return EventType2.MouseReleased;
            case MouseEvent.MOUSE_WHEEL: return EventType2.MouseWheelMoved;
            case KeyEvent.KEY_PRESSED: return EventType2.KeyPressed;
            // Other IDs, such as mouse clicks, key releases or typed keys, map to null, so the
            // type can be null.
            default: return null;
        }
    }

    // Pixel to world coordinates through the chart's transform, under the names the tools use.
    public static final class View {
        private final ViewTransform t;

        View(ViewTransform t) {
            this.t = t;
        }

        public double toWorldX(int px) { return t.toWorldX(px); }
        public double toWorldY(int py) { return t.toWorldY(py); }

        /**
         * The time, data, model and value names along x go to toWorldX; level and the y names go
         * to toWorldY.
         */
        public double toTime(int px) { return toWorldX(px); }
        public double toLevel(int py) { return toWorldY(py); }
        public double toDataX(int px) { return toWorldX(px); }
        public double toDataY(int py) { return toWorldY(py); }
        public double toModelX(int px) { return toWorldX(px); }
        public double toModelY(int py) { return toWorldY(py); }
        public double xToValue(int px) { return toWorldX(px); }
        public double yToValue(int py) { return toWorldY(py); }
    }
}
