import java.awt.geom.Point2D;

// A rectangle of width by height at an origin, turned by an angle (radians).
public class OrientedShape {
    protected Point2D.Double origin = new Point2D.Double();
    protected double width, height, angle;

    public Point2D.Double getOrigin() { return origin; }
    public double getWidth() { return width; }
    public double getHeight() { return height; }
    public double getAngle() { return angle; }
}
