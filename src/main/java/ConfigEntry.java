/**
 * Groups a name, index and ColumnType with a fixed ExportDialog2 owner.
 */
public class ConfigEntry
{
  public String name;
  public int index;
  public ColumnType info;
  
  final ExportDialog2 owner;
  
  protected ConfigEntry(ExportDialog2 p_owner)
  {
    owner = p_owner;
  }

}
