/*
 * Lets the user drag a line from a fixed anchor point to the mouse position, in world coordinates,
 * and notifies listeners with the result. The anchor is read from the first channel's attributes
 * of a bound series. bindSeries must succeed before handleEvent reacts at all, because it sets
 * both the anchor and the ready flag. handleEvent then runs a press, drag and release cycle that
 * moves the end point. draw paints the line only while the button is held, mapping both points
 * through the paint context's scale and offset.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class DragLineTool
       extends   ToolBase
{
    public boolean      active = false;
    public Color        color  = Color.BLUE;
    public Stroke       stroke = new BasicStroke(3.0f);
    /**
     * True from an accepted button press until release or reset; it gates draw and switches
     * handleEvent from waiting for a press to tracking the drag.
     */
    public boolean     pressed = false;
    /**
     * Set on release and cleared by the next event that arrives while not pressed, so listeners
     * called from the release branch can tell the drag has ended.
     */
    public boolean    released = false;
    /**
     * When true, listeners are notified on every drag event as well as on release; when false,
     * only on release.
     */
    public boolean  continuous = true;
    /**
     * Compared with MouseEvent.getButton, where 1 is the primary button.
     */
    public int           button = 1;

    /**
     * Anchor point in world coordinates, set only by bindSeries.
     */
    public double startX  ;
    public double startY  ;

    /**
     * Moving end point in world coordinates, updated on press, drag and release.
     */
    public double endX  ;
    public double endY  ;

    public boolean ready = true;

    public void bindSeries(
        Dataset2 series, 
        String   group )
    {
        int startIndex;
        int   endIndex;

        try
        {
            // Cleared first so that any early return or exception below leaves the tool ignoring
            // input and not drawing.
            ready    = false;
            pressed  = false;
            released = false;

            if (series == null)
            {
                return;
            }

            if (series.getChannelCount() < 1)
            {
                return;
            }

            // Both names are looked up in the same group; a negative index means the name is
            // absent, and the method returns with ready still false.
            startIndex = series.getHeader().indexOf(group, strings[0]);
            endIndex   = series.getHeader().indexOf(group, strings[1]);

            try
            {
                if (startIndex   <   0)
                {
                    return;
                }

                if (endIndex     <   0)
                {
                    return;
                }
            }
            catch (Exception err)
            {
                throw err;
            }

            // Both anchor coordinates come from channel 0's attributes: X at the first name's
            // index and Y at the second's.
            startX = series  .  getChannel(0) .
                               getAttributes() .getDouble (startIndex);
            startY = series  .  getChannel(0) .
                               getAttributes() .getDouble (  endIndex);

            ready = true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }  
    }

    @Override
    public void handleEvent(InputEvent event)
    {
        try
        {
            // Until a successful bind, every event is ignored.
            if (!ready)
            {
                return;
            }

            if (!pressed)
            {
                // While waiting for a press, every event clears the released and dragging flags
                // left from the previous cycle.
                released = false;
                dragging = false;

                if (event.type != EventType2.MousePressed)
                {
                    return;
                }

                if (event.mouseEvent.getButton() != button)
                {
                    return;
                }

                // The end point starts at the press position, so draw shows a line from the anchor
                // to where the button went down even before any drag.
                endX    = event.view.toWorldX(event.x);
                endY    = event.view.toWorldY(event.y);

                pressed = true;
            }
            else
            {
                // While pressed, events other than drag or release are ignored and the cycle stays
                // open.
                if (event.type == EventType2.MouseDragged)
                {
                    try
                    {
                        dragging = true;

                        endX    = event.view.toWorldX(event.x);
                        endY    = event.view.toWorldY(event.y);

                        if (continuous) notifyListeners(
                            this, 
                            null        );
                    }
                    catch (Exception err)
                    {
                        throw err;
                    }
                }
                else
                if (event.type == EventType2.MouseReleased)
                {
                    released = true;
                    dragging = false;
                    // Cleared before notifying, so draw stops painting and the next event goes
                    // back to waiting for a press.
                    pressed  = false;

                    endX     = event.view.toWorldX(event.x);
                    endY     = event.view.toWorldY(event.y);

                    notifyListeners(
                        this , 
                        null);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void draw(PaintContext pc)
    {
        int  startxs;
        int  startys;
        int    endxs;
        int    endys;

        double scaleX     ;
        double scaleY     ;
        double translateX ;
        double translateY ;

        Graphics2D g2d    ;

        try
        {
            if (!pressed)
            {
                return;
            }

            // Screen position is world * scale + offset per axis; e.g. startX 2.0 with scaleX 50
            // and offsetX 10 gives 110, and the int cast truncates toward zero.
            scaleX     = pc.transform.getScaleX();
            translateX = pc.transform.getOffsetX();
            scaleY     = pc.transform.getScaleY();
            translateY = pc.transform.getOffsetY();
            g2d        = pc.graphics;

            g2d.setColor (color );
            g2d.setStroke(stroke);

            startxs =  (int)(startX * scaleX + translateX);
            startys =  (int)(startY * scaleY + translateY);

            endxs   =  (int)(  endX * scaleX + translateX);
            endys   =  (int)(  endY * scaleY + translateY);

            g2d.drawLine
                 (startxs, startys, 
                  endxs  , endys  );
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void reset()
    {
        try
        {
            // Ends a drag in progress without notifying listeners; released, ready and the end
            // point are kept.
            pressed  = false;
            dragging = false;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The two attribute names bindSeries looks up, decoded once when the class loads.
     */
    private static final String[] strings;
    static
    {
        String[] ls;

        ls = new String[2];

        ls[0] = decode("");
        ls[1] = decode("");

        strings = ls;
    }

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();

        // XOR each character with a repeating five-value key
        for (int i=0;i<chars.length;i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:  key = 7;  break;
                case 1:  key = 29; break;
                case 2:  key = 79; break;
                case 3:  key = 42; break;
                default: key = 48; break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        // The result has the same length as the input; interning makes equal decoded strings share
        // one instance.
        return new String(chars).intern();
    }
}
