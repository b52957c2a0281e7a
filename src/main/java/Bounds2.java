/**
 * Holds an index, four edge coordinates and the SpectrumSweep it belongs to.
 */
public class Bounds2
{
	public int index;
	public double left;
	public double right;
	public double bottom;
	public double top;
	final SpectrumSweep shape;
	public static boolean debugEnabled = false;

    protected Bounds2(SpectrumSweep shape)
	{
		this.shape = shape;
	}
}
