/**
 * Mutable record of a split's gain, threshold, score, side flag and left/right counts for its
 * TreeBuilder.
 */
public class SplitCandidate
{
	public double gain;
	public double threshold;
	public boolean hasSplit = false;
	public double score;
	public boolean isLeft = false;
	public int leftCount;
	public int rightCount;

	final TreeBuilder owner;
	protected SplitCandidate(TreeBuilder outerClass)
	{
		owner = outerClass;
	}
}
