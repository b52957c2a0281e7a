/**
 * Single-method callback that receives a name and two CellValue arguments.
 */
public interface Callback2
  {
  public void handle(String name,CellValue k1,CellValue k2);
  }
