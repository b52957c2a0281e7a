/*
 * Plain holder for a point range and axis bounds; points starts as an empty list.
 */
import java.util.ArrayList;

public class PlotSettings {
 public int count;
 public ArrayList<Record2> points;
 public int startIndex;
 public int endIndex;
 public double minX;
 public double maxX;
 public double minY;
 public double maxY;

 public PlotSettings() {
  points = new ArrayList<Record2>();
 }
}
