/**
 * Plain holder of a count, an index and a minimum and maximum value, with no behaviour.
 */
public class Sample2 {
  public int count;
  public int index;
  public double minValue;
  public double maxValue;
}
