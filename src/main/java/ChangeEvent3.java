import java.util.EventObject;

// A point of a polygon was added or removed (PolygonListener): the polygon and the point's index.
public class ChangeEvent3 extends EventObject {
    public final int index;

    public ChangeEvent3(Object polygon, int index) {
        super(polygon);
        this.index = index;
    }
}
