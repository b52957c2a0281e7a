/**
 * Records the latest mouse position in pixels and converts it to world coordinates through the
 * event's view, then notifies listeners. Other event types are ignored, and draw and reset do
 * nothing.
 */
public class MouseTracker
       extends ToolBase 
{
  public double    worldX;
  public double    worldY;
  
  public int             mouseX;
  public int             mouseY;
  
  public MouseTracker()
  {
    super();
  }
  
  @Override
  public void handleEvent( InputEvent evt )
  {
    try
    {
      if( evt.type != EventType2.MouseMoved ) 
        return;
      
      this.mouseX = evt.x;
      this.mouseY = evt.y;
      
      this.worldX = evt.view.toWorldX( mouseX );
      this.worldY = evt.view.toWorldY( mouseY );
      fireUpdate( this, null );
    }
    
    catch( Exception ex )
    {
     
      ErrorLogger.report( ex );
    }
  }
  
  @Override
  public void draw( PaintContext args )
  {
  }
  
  @Override
  public void reset()
  {
  }
}
