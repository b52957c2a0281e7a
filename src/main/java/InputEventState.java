/*
 * Records the modifier flags from every input event it is given. On a mouse move it also stores
 * the pointer's pixel position and that position converted to value coordinates. On a key press it
 * stores the character and key code and notifies listeners. No other event type notifies, so a
 * listener reads the fields just after a key press.
 */
import java.awt.event.KeyEvent;

// Keeps the latest mouse position, modifier state and key press from input events.
public class InputEventState extends ToolBase
{
    public int mouseX;
    public int mouseY;

    /**
     * Pointer position mapped into value space through the event's transform; it is refreshed only
     * together with mouseX and mouseY.
     */
    public double mouseXValue;
    public double mouseYValue;

    public boolean shiftDown;
    public boolean ctrlDown;
    public boolean altDown;

    public boolean escapePressed;
    public char keyChar;
    public int keyCode;
    
    @Override
    public void handleEvent(InputEvent event)
    {
        try
        {
            // Modifiers are copied before any type filtering, so they stay current even for events
            // that are otherwise ignored.
            shiftDown = event.shiftDown;
            ctrlDown = event.ctrlDown;
            altDown = event.altDown;
            
            if(event.type == EventType2.MouseMoved)
            {
                mouseX = event.x;
                mouseY = event.y;
                mouseXValue = event.transform.xToValue(mouseX);
                mouseYValue = event.transform.yToValue(mouseY);
                return;
            }
            // Events that are neither mouse moves nor key presses stop here, after the modifier
            // update.
            if(event.type != EventType2.KeyPressed) return;
            keyChar = event.keyEvent.getKeyChar();
            keyCode = event.keyEvent.getKeyCode();
            // True only while the latest key press was Escape; the next key press of any other key
            // clears it.
            escapePressed = (keyCode == KeyEvent.VK_ESCAPE);
            notifyListeners(this,null);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    @Override
    public void reset(){}
    
    @Override
    public void draw(PaintContext pc){}    
}
