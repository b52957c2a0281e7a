// A grid line at cell column coord from cell row min to max, with its world end points.
public class HorizontalGridLine {
    public int coord, min, max;
    public double x1, y1, x2, y2;
}
