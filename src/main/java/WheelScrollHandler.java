/**
 * A tool that copies the four wheel values from each mouse-wheel event into public fields, then
 * notifies listeners, who read them from this handler. Other events are ignored and draw does
 * nothing.
 */
public class WheelScrollHandler extends ToolBase
{
	public int scrollAmount, scrollType, unitsToScroll, wheelRotation;
	
	@Override
	public void handleEvent(InputEvent event)
	{
		try{
			if(event.type == EventType2.MouseWheelMoved)
			{
				scrollAmount = event.wheelEvent.getScrollAmount();
				scrollType = event.wheelEvent.getScrollType();
				unitsToScroll = event.wheelEvent.getUnitsToScroll();
				wheelRotation = event.wheelEvent.getWheelRotation();
				
				notifyListeners(this, null);
			}
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
	}
	
	@Override
	public void draw(PaintContext pc)
	{
		
	}
	
	@Override
	public void reset()
	{
		try{
			// Only the active flag is cleared; the last wheel values remain.
			this.active = false;
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
	}
}
