import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
//// Generate arbitrary analog path.
//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class PolylineTool extends ToolBase
{
    // Data point storage and other state.
    //
    public boolean  ready     = false;
    public Color    lineColor = Color.YELLOW;
    public Stroke   lineStroke = new BasicStroke( 4 );
    public int      pointCount = 0;
    public float [] clickX = new float[200];
    public float [] clickY = new float[200];
    public float    mouseX = 0;
    public float    mouseY = 0;

    // Finished path.
    //
    public int sampleCount = 0;
    public float [] times = new float[200];
    public float [] values = new float[200];
    public boolean enabled;
    public float   minInterval;

    // Source.
    //
    public Sampler source = null;
    public boolean locked = false;

    // Click timing for double-click detection.
    //
    protected long lastClickTime     = System.currentTimeMillis();
    protected long previousClickTime = 0;

    // Encoded message texts, decoded once when the class loads.
    //
    private static final String[] messages;

    static
    {
        String[] encoded = { "", "", "", "", "", "" };
        messages = new String[encoded.length];

        for (int n = 0; n < encoded.length; ++n)
        {
            char[] chars = encoded[n].toCharArray();

            for (int k = 0; k < chars.length; ++k)
            {
                int key;
                switch (k % 5)
                {
                    case 0:  key = 23;  break;
                    case 1:  key = 114; break;
                    case 2:  key = 121; break;
                    case 3:  key = 28;  break;
                    default: key = 58;  break;
                }
                chars[k] = (char)(chars[k] ^ key);
            }

            messages[n] = new String(chars).intern();
        }
    }

    // Constructor.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public PolylineTool()
    {
        enabled = true;
        minInterval = 50;
    }

    // When editing is done make sure new point spacing meets constraints.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    protected void checkSpacing()
    {
        try
        {
                // The line must meet the minimum spacing constraint: if not, clear the sample count.
                //
                for (int point = 1; point < sampleCount; ++point)
                {
                        if (times[point] - times[point - 1] < minInterval)
                        {
                                sampleCount = 0;

                                javax.swing.JOptionPane.showMessageDialog (null,
                                        messages[1],
                                        messages[0],
                                        javax.swing.JOptionPane.ERROR_MESSAGE);

                                break;
                        }
                }
        }
        catch (Exception xx)
        {
                ErrorLogger.log( xx );
        }
    }

    // Use clicks to specify one or more points in the plane.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void handleEvent( InputEvent arg )
    {
        try
        {
                changed = false;

                // Left mouse press: add a point, or finish the path on a double-click.
                // The double-click is taken either from the interval between presses or
                // from the event's click count, depending on a setting.
                //
                if (arg.type == EventType2.MousePressed)
                {
                        // Require left-mouse button.
                        //
                        if (arg.mouseEvent.getButton() != MouseEvent.BUTTON1)
                                return;

                        // Read the double-click mode and interval (clamped to 100..1000 ms).
                        //
                        boolean doubleClick = AppContext3.instance().settings().getBoolean
                                (messages[4], false);

                        long    doubleClickMs = Math.min (Math.max (AppContext3.instance().settings()
                                .getInt (messages[5], 300), 100), 1000);

                        lastClickTime = System.currentTimeMillis();

                        long clickDelay = lastClickTime - previousClickTime;
                        previousClickTime = lastClickTime;

                        // On a double-click, finish the path.
                        //
                        if (doubleClick && (clickDelay < doubleClickMs) ||
                            !doubleClick && arg.mouseEvent.getClickCount() >= 2)
                        {
                                // At least one point is needed.
                                //
                                if (pointCount <= 0)
                                {
                                        System.out.println (messages[3]);
                                        return;
                                }

                                // Take the clicked points as samples.
                                //
                                sampleCount = pointCount;

                                // Copy x times and y values (float) from clicks.
                                //
                                for (int point  = 0; point < sampleCount; ++point)
                                {
                                        times[point] = clickX[point];
                                        values[point] = clickY[point];

                                        // Add the source's ramp and offset, where enabled.
                                        //
                                        if (source != null)
                                        {
                                                if (source.rampEnabled)
                                                values[point] += (float)(1000. * times[point] / source.rampPeriod);

                                                if(source.offsetEnabled )
                                                values[point] += (float) source.offsetAt ( 
                                                                     source.offsetPoint.x, source.offsetPoint.y, times[point], true );

                                        }
                                }

                                // Reset click pointCount, ensure line meets minimum legal point spacing.
                                //
                                pointCount = 0;
                                checkSpacing();

                                // Publish the finished path.
                                //
                                if (sampleCount > 0)
                                        notifyChange( this, null );

                                return;
                        }

                        // Add a single point.
                        //
                        System.out.println (messages[2] + pointCount);

                        clickX[pointCount] = (float)arg.x;
                        clickY[pointCount] = (float)arg.y;

                        pointCount++;
                        changed = true;

                        return;
                }

                // Update mouse coordinates on move.
                //
                if (arg.type == EventType2.MouseMoved)
                {
                        mouseX = (float)arg.x;
                        mouseY = (float)arg.y;
                        changed = true;
                }
        }
        catch( Exception xx )
        {
                ErrorLogger.log( xx );
        }
    }

     // Draw a single line segment in screen coordinates.
     //////////////////////////////////////////////////////////////////////////////////////////////////////
     protected void drawSegment (PaintContext paint, double x0, 
                 double y0, double x1, double y1)
     {
         try
         {
                 Graphics2D g = paint.graphics;
                 ViewTransform view = paint.transform;
 
                 // Get scale and origin of view.
                 //
                 double sX = view.scaleX();
                 double oX = view.offsetX();

                 double sY = view.scaleY();
                 double oY = view.offsetY();

                 // Transform device to screen coordinates.
                 //
                 g.drawLine 
                         ((int)(oX + sX * x0), (int)(oY + sY * y0),
                          (int)(oX + sX * x1), (int)(oY + sY * y1));
         }
         catch (Exception xx)
         {
                 ErrorLogger.log( xx );
         }
     }
 
    // Present in active viewport.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
     @Override
     public void draw( PaintContext paint )
     {
         try
         {
                 Graphics2D g = paint.graphics;
                 g.setStroke( lineStroke );
                 g.setColor( lineColor );
                 ViewTransform view = paint.transform;

                 // No points yet: draw from the origin to the mouse position.
                 //
                 if (pointCount <= 0)
                 {
                         drawSegment (paint, 0, 0, mouseX, mouseY);
                         return;
                 }

                 // Draw root-to-first and last-to-mouse segments.
                 //
                 drawSegment (paint, 0, 0, clickX[0], clickY[0]);

                 drawSegment (paint, clickX[pointCount - 1], clickY[pointCount - 1], 
                         mouseX, mouseY);

                 // Draw each successive segment.
                 //
                 for (int n = 0; n < pointCount - 1; ++n)
                 {
                         drawSegment (paint, clickX[n], clickY[n], 
                                 clickX[n + 1], clickY[n + 1]);
                 }

         }
         catch( Exception xx )
         {
                 ErrorLogger.log( xx );
         }
     }

    // Discard pending clicks.
     //////////////////////////////////////////////////////////////////////////////////////////////////////
     @Override
     public void reset()
     {
         try
         {
                 changed = false;
                 pointCount = 0;
         }
         catch( Exception xx )
         {
                 ErrorLogger.log( xx );
         }
     }
}
