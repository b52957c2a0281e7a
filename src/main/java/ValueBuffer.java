/**
 * Accumulates per-bin sums, weights and hit counts in parallel arrays; allocate must run before
 * reset or computeAverages, which turns well-hit bins into averages kept non-decreasing.
 */
public class ValueBuffer
{
	public double minValue;
	public double maxValue;
	public int count;
	public double sum;
	public double total;
	public boolean ready;
	public double[] numerators;
	public double[] sums;
	public double[] weights;
	public int[] hits;
	final Layer2 owner;
	public static int instances = 0;

    /**
     * instances counts only the buffers built while AppContext3.mode is nonzero.
     */
    protected ValueBuffer(Layer2 owner)
	{
		this.owner = owner;
		this.count = 0;
		this.sum = 0.0d;
		this.total = 0.0d;
		this.ready = false;
		if (AppContext3.mode != 0) instances++;
	}

	public void allocate(int size)
	{
		this.numerators = new double[size];
		this.sums = new double[size];
		this.weights = new double[size];
		this.hits = new int[size];
	}

	public void computeAverages()
	{
		int i = ValueBuffer.instances;
		double previous = 0.0d;
		int index = 0;

		while (index < this.numerators.length)
		{
			// Bins with 20 hits or fewer keep their value and leave the running maximum alone;
			// averages 5 then 3 become 5 and 5.
			if (this.hits[index] > 20)
			{
				this.numerators[index] = this.sums[index] / this.weights[index];
				this.numerators[index] = Math.max(this.numerators[index], previous);
				previous = this.numerators[index];
			}

			index++;
			if (i != 0) break;
		}
	}

	public void reset()
	{
		int i = ValueBuffer.instances;
		int index = 0;

		while (index < this.numerators.length)
		{
			this.hits[index] = 0;
			this.sums[index] = 0.0d;
			// A tiny weight instead of zero keeps sums divided by weights from dividing by zero.
			this.weights[index] = 1.0E-40d;
			index++;
			if (i != 0) break;
		}
	}
}
