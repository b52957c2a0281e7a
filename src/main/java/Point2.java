// A point ranked by its distance d.
public class Point2 {
    public static boolean flag;
    public double d;
}
