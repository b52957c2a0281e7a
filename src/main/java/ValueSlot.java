/**
 * Pairs a Renderable with an index; a new slot has no target and index -9999, a value no array
 * index can take.
 */
public class ValueSlot
{
	public Renderable target;
	public int index;

	public ValueSlot()
	{
		target = null;
		index = -9999;
	}
}
