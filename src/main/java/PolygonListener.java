/**
 * Declares two callbacks, each taking a ChangeEvent3, for point additions and removals.
 */
public abstract interface PolygonListener
{
	public abstract void pointAdded(ChangeEvent3 event);

    public abstract void pointRemoved(ChangeEvent3 event);
}
