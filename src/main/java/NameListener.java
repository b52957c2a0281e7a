/**
 * Listener to handle updates to content name
 */
public interface NameListener {
	
	/**
	 * Signal a name change for a content
	 * @param content the ControlPanel
	 * @param name the name
	 */
	void nameChanged(ControlPanel content, String name);
}
