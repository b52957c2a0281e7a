/**
 * A call back interface for objects
 */
public interface ObjectHandler {

	/**
	 * The method called to pass around an object
	 * @param obj the object
	 */
	void accept(Object obj);
}
