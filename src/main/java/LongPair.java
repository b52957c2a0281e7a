/**
 * Mutable pair of long values, set once by the constructor.
 */
public class LongPair
{
	public long first = 0;
	public long second = 0;
	
	public LongPair(long n1, long n2)
	{
		first = n1;
		second = n2;
	}
}
