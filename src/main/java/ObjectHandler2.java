/**
 * Callback interface with two operations, consume and discard, each taking one Object.
 */
public interface ObjectHandler2
{
	void consume(Object object);

	void discard(Object object);
}
