/**
 * Contract for a handler that attaches to a frame, takes options, creates views and reports its
 * context and name.
 */
public interface SessionHandler

{
  public void attach(
    ProjectFrame args );
  
  public void setOptions(
    String settings,
    String[] opts );
  
  public AppContext3 createView(
    ViewContext args );
  
  public ViewContext getContext();
  
  public String getName();
}
