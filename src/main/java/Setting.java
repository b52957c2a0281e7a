/**
 * Plain holder for a named, labelled setting's flags, order, weight, bounds and table source.
 */
public class Setting
  {
  public boolean enabled=false;
  public String name;
  public String label;
  public int order;
  public double weight;
  public double maxValue;
  public double minValue;
  public DataTable source;
  public boolean visible;

  public Setting()
    {}
  }
