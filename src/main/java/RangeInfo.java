/**
 * Plain holder for a named range with start, end and count plus low and high values.
 */
public class RangeInfo
{

  public String name;

  public int start;

  public int end;

  public int count;

  public double low;

  public double high;
}
