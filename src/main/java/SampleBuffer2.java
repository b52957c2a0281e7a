/**
 * Holds a float array and a validity flag for its owner.
 */
public class SampleBuffer2 {
	public float [] values;
	public boolean valid;
	final Group3 owner;

	protected SampleBuffer2(Group3 owner) {
		this.owner = owner;
	}
}
