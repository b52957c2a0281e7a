// A point in three dimensions.
public class Point3D {
    public double x, y, z;
}
