/*
 * Keeps points in insertion order as two-element arrays, x at 0 and y at 1; an index outside
 * 0..size()-1 throws.
 */
import java.util.ArrayList;

// A series of (x, y) points.
public class DataSeries {
    protected final ArrayList<double[]> points = new ArrayList<>();

    public void add(double x, double y) {
        points.add(new double[] {x, y});
    }

    public int size() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
