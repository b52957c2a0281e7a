/**
 * Public holder for min, max, mean, variance, weight and a low/high index pair, bound to the given
 * InterpolationLayer.
 */
public class NodeStats  {

	public double minValue;
	public double maxValue;
	public double mean;
	public double variance;
	public double weight;
	public int lowIndex;
	public int highIndex;

	final InterpolationLayer
		owner;

	public NodeStats(InterpolationLayer layer) {

		owner = layer;

	}



}
