/**
 * Holds lower bounds, upper bounds and steps, six entries each, for the owning Config6.
 */
public class ParamBounds
{
	public double[] lowerBounds;
	public double[] upperBounds;
	public double[] steps;
	final Config6 owner;
	
	protected ParamBounds(Config6 outerClass)
	{
		owner = outerClass;
		
		lowerBounds = new double[6];
		upperBounds = new double[6];
		steps = new double[6];
	}
}
