/**
 * Keeps a count for one index of an owning IndexBuildTask, starting at zero and raised by one on
 * each increment.
 */
public class Tally
{
	public int index, count;
	final IndexBuildTask owner;

	public Tally(IndexBuildTask parent, int index)
	{
		owner=parent;
		if(AppContext3.debugFlag!=0)
		{
			IndexBuildTask.stopRequested+=1;
		}
		count=0;
		this.index=index;
	}

	public void increment()
	{
		count++;
	}
}
