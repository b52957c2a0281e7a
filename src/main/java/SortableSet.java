/*
 * Holds a list of Point2 elements and a one-cell three-dimensional grid, and sorts the list in
 * place with DistanceComparator, logging any failure from the sort.
 */
import java.util.ArrayList;
import java.util.Collections;

public class SortableSet
{

  protected Point2[][][] grid;

  protected ArrayList<Point2> elements;

  protected DistanceComparator comparator;


  public SortableSet()
  {
    boolean flag = Point2.flag;
    grid = new Point2[1][1][1];
    elements = new ArrayList();
    comparator = new DistanceComparator();
    if (flag) {
      AppContext3.guardCounter += 1;
    }
  }


  protected void sortElements()
  {
    try {
      Collections.sort(elements, comparator);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
}
