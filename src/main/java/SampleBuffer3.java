/**
 * Holds paired x and y float arrays and a valid flag, tied to an owning Group3.
 */
public class SampleBuffer3
{
	public boolean valid;
	public float[] xValues;
	public float[] yValues;
	final Group3 owner;

	protected SampleBuffer3(Group3 group)
	{
		owner=group;
	}
}
