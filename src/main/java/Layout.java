/*
 * Holds a polygon's vertices in world coordinates and turns a chart's mouse events into edits of
 * them. handleEvent converts each event's pixel position through the event's view, changes the
 * points list and the complete, adjusting and drag state, then marks the tool changed and tells
 * listeners. draw reads the same list through the paint context's transform. A press on a vertex
 * starts a drag that later drag and release events carry on and end, and reset empties the list
 * and clears the flags.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;

// A polygon drawn on a chart: while editable, a click adds a vertex, a double click closes the polygon
// (complete), and a vertex can be dragged (adjusting while the drag lasts); listeners hear of each change.
public class Layout extends ToolBase {
    public boolean editable;
    public boolean adjusting;
    public boolean complete;
    protected final ArrayList<double[]> points = new ArrayList<>();
    /**
     * Index of the vertex being dragged, -1 while no drag runs; a press on a vertex sets it and
     * release, completion or reset clear it.
     */
    protected int dragIndex = -1;

    public Layout() {
        this(false);
    }

    public Layout(boolean editable) {
        this.editable = editable;
    }

    public int getPointCount() {
        return points.size();
    }

    public double getX(int i) {
        return points.get(i)[0];
    }

    public double getY(int i) {
        return points.get(i)[1];
    }

    // index of the vertex within a few pixels of (x, y), -1 when none
    protected int vertexAt(InputEvent e) {
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            double dx = e.view.toWorldX(e.x) - p[0], dy = e.view.toWorldY(e.y) - p[1];
            // The tolerance is the world size of 6 pixels on each axis, compared by absolute value
            // so an inverted axis still works; the lowest-index vertex in range wins.
            double tx = e.view.toWorldX(e.x + 6) - e.view.toWorldX(e.x), ty = e.view.toWorldY(e.y + 6) - e.view.toWorldY(e.y);
            if (Math.abs(dx) <= Math.abs(tx) && Math.abs(dy) <= Math.abs(ty)) return i;
        }
        return -1;
    }

    @Override
    public void handleEvent(InputEvent e) {
        if (!editable || e.mouseEvent == null || e.type == null) return;
        double x = e.view.toWorldX(e.x), y = e.view.toWorldY(e.y);
        switch (e.type) {
            case MousePressed:
                if (e.mouseEvent.getButton() != 1) return;
                // On a double click the first press has already added a vertex at this spot, so
                // with fewer than 3 points the second press finds that vertex and starts a drag
                // instead of adding a duplicate.
                if (e.mouseEvent.getClickCount() == 2 && points.size() >= 3) {
                    complete = true;
                    dragIndex = -1;
                    adjusting = false;
                    break;
                }
                dragIndex = vertexAt(e);
                if (dragIndex >= 0) {
                    adjusting = true;
                    dragging = true;
                    // Starting a drag returns without notifying listeners; they first hear of it
                    // on the next drag event.
                    return;
                }
                // A click away from every vertex of a closed polygon starts a new polygon with
                // this point.
                if (complete) {
                    points.clear();
                    complete = false;
                }
                points.add(new double[] {x, y});
                break;
            case MouseDragged:
                if (dragIndex < 0) return;
                points.get(dragIndex)[0] = x;
                points.get(dragIndex)[1] = y;
                break;
            case MouseReleased:
                if (dragIndex < 0) return;
                dragIndex = -1;
                adjusting = false;
                dragging = false;
                break;
            default:
                return;
        }
        changed = true;
        notifyListeners(this, null);
    }

    @Override
    public void draw(PaintContext context) {
        context.graphics.setColor(Color.ORANGE);
        context.graphics.setStroke(new BasicStroke(2f));
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            int px = context.transform.toPixelX(p[0]), py = context.transform.toPixelY(p[1]);
            context.graphics.fillRect(px - 3, py - 3, 7, 7);
            if (i > 0) context.drawLine(points.get(i - 1)[0], points.get(i - 1)[1], p[0], p[1]);
        }
        if (complete) context.drawLine(points.get(points.size() - 1)[0], points.get(points.size() - 1)[1], points.get(0)[0], points.get(0)[1]);
    }

    @Override
    public void reset() {
        points.clear();
        complete = false;
        adjusting = false;
        dragIndex = -1;
    }
}
