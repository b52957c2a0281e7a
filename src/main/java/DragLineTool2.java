/*
 * Follows a press, drag and release gesture made with one mouse button, and draws a thick line
 * between the start and current points while the drag lasts. handleEvent stores both endpoints in
 * screen pixels and in world coordinates, then derives the drag's angle and world-space length
 * from the world values. The first event seen while not dragging only arms the tool, and then only
 * when it is a press of the matching button. Drag and release events update the endpoint and
 * notify listeners through fireUpdate. draw reads the same shared fields, so it shows whatever
 * state the last handled event left.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class DragLineTool2 extends ToolBase
 {
 public Color color = Color.MAGENTA;
 public Stroke stroke = new BasicStroke(3);
 public boolean dragging = false;
 public boolean repaintOnDrag = true;
 public int button = 1;
 public int startX, startY, currentX, currentY;
 public double startWorldX, startWorldY, currentWorldX, currentWorldY;
 
 public boolean isClick = true; // set after the click / drag
 // and will be true if there wasn't any dragging. useful.
 
 public double angle = 0;
 public double length;
 

 // a wide drag line.
 public int lineWidth = 3; // in pixels
 
 
 
 @Override
 public void handleEvent(InputEvent e)
 {try
 {
 // While idle, every event except a press of the configured button returns at once with
 // intercepting cleared, so other layers keep handling input.
 if (!dragging)
  {
  intercepting = false; // answer question: can another layer update?
  // its not our case..
  if (e.type != EventType2.MousePressed) return;
  if (e.mouseEvent.getButton() != button) return;
  startX = e.x;
  startY = e.y;
  // World coordinates come from the view, so angle and length stay in world units whatever the
  // zoom.
  startWorldX = e.view.toWorldX(startX);
  startWorldY = e.view.toWorldY(startY);
  currentY = e.y;
  currentX = e.x;
  currentWorldX = e.view.toWorldX(currentX);
  currentWorldY = e.view.toWorldY(currentY);
  dragging = true;
  return;
  }

 if (e.type == EventType2.MouseDragged)
  { intercepting = true; // mouse was down before,
  // and now we intercept.
  currentY = e.y;
  currentX = e.x;
  currentWorldX = e.view.toWorldX(currentX);
  currentWorldY = e.view.toWorldY(currentY);
  
  // Movement under 3 pixels on both axes still counts as a click; for example, start (100,100) and
  // current (102,98) gives a click, so length and angle are zeroed.
  isClick = (Math.abs(currentX - startX) < 3 && Math.abs(currentY - startY) < 3);
    
  if (isClick) { length = 0; angle = 0; }
  else
   {
    // compute the angle of drag
    double deltaX = currentWorldX - startWorldX;
    double deltaY = currentWorldY - startWorldY;
    // atan2 returns radians in (-π, π]; a world delta of (1,1) gives π/4 and a length of √2.
    angle = Math.atan2(deltaY, deltaX);

    length = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
   }

   if (repaintOnDrag) fireUpdate(this,null);
  
  return;
  }
  
   else if (e.type == EventType2.MouseReleased) {
      // Release ends the gesture, recomputes the final endpoint, angle and length, and then always
      // fires an update, whatever repaintOnDrag is set to.
      intercepting = false;
      // done.
      dragging = false;
      currentY = e.y;
      currentX = e.x;
      currentWorldX = e.view.toWorldX(currentX);
      currentWorldY = e.view.toWorldY(currentY);
      isClick = (Math.abs(currentX - startX) < 3 && Math.abs(currentY - startY) < 3);
      if (isClick) { length = 0; angle = 0; }
      else
       {
       double deltaX = currentWorldX - startWorldX;
       double deltaY = currentWorldY - startWorldY;
       angle = Math.atan2(deltaY, deltaX);
       length = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
       }
      fireUpdate(this,null);
      
   }
   
  
 }catch (Exception ex) { ErrorLogger.log(ex); }
 }

 @Override
 public void draw(PaintContext pc)
 {try
 {
 // Nothing is drawn while idle, or while the pointer is still within the click tolerance.
 if (!dragging) return;
 if (isClick) return;

 Graphics2D g = pc.graphics;
 
 g.setStroke(stroke);
 g.setColor(color);
 // Adding π/2 turns the drag direction into its perpendicular, so the repeated lines are spread
 // sideways across the stroke.
 double theta = Math.atan2(currentWorldY - startWorldY, 
    currentWorldX - startWorldX) + Math.PI / 2;
 // compute angle that we'll work with
 double startX, startY, endX, endY; // tmp variables
 // Integer halving means lineWidth 3 gives offsets -1..1, which is 3 lines, while lineWidth 4
 // gives -2..2, which is 5 lines.
 int halfLineWidth = lineWidth / 2; // to center the line better
 
 // Dividing by the transform's scale turns a one-pixel step along theta into world units; at scale
 // 2, each offset step is 0.5 world units.
 double expandX = Math.cos(theta) / pc.transform.getScaleX(); // one pixel
 double expandY = Math.sin(theta) / pc.transform.getScaleY();
 
 
 // use a relative coordinate system
 for(int widthCounter = -halfLineWidth; widthCounter <= halfLineWidth; widthCounter++)
  {
  startX = startWorldX + expandX * widthCounter;
  startY = startWorldY + expandY * widthCounter;
  endX = currentWorldX + expandX * widthCounter;
  endY = currentWorldY + expandY * widthCounter;
  pc.drawLine(startX, startY, endX, endY);
  }
 
 
 }catch (Exception e) { ErrorLogger.log(e); }
 }
                                                             
 /**
  * Abandons any drag in progress without firing an update.
  */
 @Override
 public void reset()
 {try
 {dragging = false; intercepting = false; }catch(Exception e) { ErrorLogger.log(e); }
 }
 }
