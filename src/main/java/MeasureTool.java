/*
 * Turns a mouse drag into a measurement between two points, in both screen pixels and the view's
 * time/level space. A press with the configured button records the start and opens a drag. Each
 * drag event and the final release update the current point and recompute angle and length.
 * Listeners are told on each drag step when notifyDrag is set, and always on release. draw paints
 * only while dragging is true, which reset also clears. The shared static ToolBase.state, sampled
 * per call, decides whether near-zero drags are still measured and whether the mirrored line is
 * drawn.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class MeasureTool
  extends ToolBase
{
  public boolean selectable = false;
  public Color color = Color.magenta;
  /**
   * Stroke width of 3 for every line draw paints.
   */
  public Stroke stroke = new BasicStroke(3.0F);
  /**
   * When true, draw skips the direct start-to-current line and paints only the line mirrored
   * through the start point.
   */
  public boolean lineOnly = false;
  public boolean dragging = false;
  
  /**
   * When false, drag steps update the fields silently and listeners hear only on release.
   */
  public boolean notifyDrag = true;
  
  /**
   * Compared against MouseEvent.getButton(), so 1 means AWT's first button.
   */
  public int button = 1;
  public int startX;
  public int startY;
  public int currentX;
  public int currentY;
  /**
   * Start and current points converted through the view; angle and length come from these values,
   * not from pixel distances.
   */
  public double startTime;
  public double startLevel;
  public double currentTime;
  public double currentLevel;
  /**
   * True while the pointer stays within 2 pixels of the start on both axes.
   */
  public boolean click = true;
  /**
   * Radians from Math.atan2, so within -pi to pi; zero for a click unless ToolBase.state is
   * nonzero.
   */
  public double angle = 0.0D;
  public double length;
  
  public MeasureTool() {}
  
  @Override
  public void handleEvent(InputEvent paramInputEvent) { int h = ToolBase.state;
    try
    {
      // Outside a drag only a press is handled; while dragging, a further press falls through both
      // branches and is ignored.
      if (!dragging) {
        interacting = false;
        
        if ( paramInputEvent.type == EventType2.MousePressed)
        {
          if ( paramInputEvent.mouseEvent.getButton() == button) {
            startX = paramInputEvent.x;
            startY = paramInputEvent.y;
            startTime = paramInputEvent.view.toTime(startX);
            startLevel = paramInputEvent.view.toLevel(startY);
            
            // Current starts equal to start so the first draw and drag step begin from a
            // zero-length line.
            currentY = paramInputEvent.y;
            currentX = paramInputEvent.x;
            currentTime = paramInputEvent.view.toTime(currentX);
            currentLevel = paramInputEvent.view.toLevel(currentY);
            dragging = true;
          }
        }
      }
      else if ( paramInputEvent.type == EventType2.MouseDragged) {
        interacting = true;
        currentY = paramInputEvent.y;
        currentX = paramInputEvent.x;
        currentTime = paramInputEvent.view.toTime(currentX);
        currentLevel = paramInputEvent.view.toLevel(currentY);
        
        // A move of dx=2, dy=1 pixels counts as a click and zeroes the result; dx=3 does not.
        click = ((Math.abs(currentX - startX) < 3) && (Math.abs(currentY - startY) < 3));
        if (click) {
          length = 0.0D;
          angle = 0.0D;
        }
        // For start (time 1, level 2) and current (4, 6): d1=3, d2=4, length=5, angle=atan2(4,3)
        // about 0.93 rad.
        if (!click || h != 0) {
          double d1 = currentTime - startTime;
          double d2 = currentLevel - startLevel;
          angle = Math.atan2(d2, d1);
          length = Math.sqrt(d1 * d1 + d2 * d2);
        }
        if (notifyDrag) { notifyListeners(this, null);
        }
      } else if ( paramInputEvent.type == EventType2.MouseReleased) {
        interacting = false;
        // Cleared before notifying, so listeners reading dragging see the measurement as finished.
        dragging = false;
        currentY = paramInputEvent.y;
        currentX = paramInputEvent.x;
        currentTime = paramInputEvent.view.toTime(currentX);
        currentLevel = paramInputEvent.view.toLevel(currentY);
        
        click = ((Math.abs(currentX - startX) < 3) && (Math.abs(currentY - startY) < 3));
        if (click) {
          length = 0.0D;
          angle = 0.0D;
        }
        if (!click || h != 0) {
          double d3 = currentTime - startTime;
          double d4 = currentLevel - startLevel;
          angle = Math.atan2(d4, d3);
          length = Math.sqrt(d3 * d3 + d4 * d4);
        }
        notifyListeners(this, null);
      }
    } catch ( Exception localException) {
      ErrorLogger.log(localException);
    }
  }
  
  @Override
  public void draw(PaintContext paramPaintContext)
  {
    try {
      // Nothing is painted once the drag has ended or reset ran.
      if (!dragging) {
        return;
      }
      Graphics2D localGraphics2D = paramPaintContext.graphics;
      localGraphics2D.setStroke(stroke);
      localGraphics2D.setColor(color);
      
      if (!lineOnly) {
        localGraphics2D.drawLine(startX, startY, currentX, currentY);
        if (ToolBase.state == 0) {
          return;
        }
      }
      
      int i = currentX - startX;
      int j = currentY - startY;
      
      // Start (100,100) and current (110,95) give i=10, j=-5, so the line runs from (90,105) to
      // (110,95), centred on the start.
      localGraphics2D.drawLine(startX - i, startY - j, startX + i, startY + j); } catch ( Exception localException) {
      ErrorLogger.log(localException);
    }
  }
  
  @Override
  public void reset()
  {
    try {
      // Clearing dragging stops draw and makes the next press start a fresh measurement.
      dragging = false;
      interacting = false;
    } catch ( Exception localException) {
      ErrorLogger.log(localException);
    }
  }
}
