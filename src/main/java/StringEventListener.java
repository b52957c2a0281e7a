/**
 * Single-method callback that receives a name string together with an EventData object.
 */
public interface StringEventListener
{
	public abstract void onEvent(String name, EventData event);
}
