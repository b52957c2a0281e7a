import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

// Points fitted to a surface (SurfaceGeometry.fit) and the sample offset the fit gives.
public class PointSet {
    public final List<Point2D.Double> points = new ArrayList<>();
    public int offset;

    public void clear() {
        points.clear();
    }
}
