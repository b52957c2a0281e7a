/**
 * Single-method callback that is handed a TaskRegistry to act on.
 */
public interface Visitor
  {
  public void visit(TaskRegistry reg);
  }
