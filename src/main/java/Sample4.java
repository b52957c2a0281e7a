/**
 * Mutable record tied to a SeriesOwner, created with an index; weight, count and start all begin
 * at zero.
 */
public class Sample4
{
	public int index;
	public double weight;
	public int count;
	public int start;
	final SeriesOwner owner;

	public Sample4(SeriesOwner owner, int index)
	{
		this.owner = owner;
		weight = 0.0D;
		count = 0;
		this.index = index;
	}
}
