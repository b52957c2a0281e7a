/**
 * Holds minimum and maximum values and their indices, tied to an owning Layout.
 */
public class SampleRange
{
	public double minValue, maxValue;
	public int minIndex, maxIndex;
	final Layout owner;

	protected SampleRange(Layout layout)
	{
		owner=layout;
	}
}
