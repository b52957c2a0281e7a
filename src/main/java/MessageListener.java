/**
 * Single-method callback that implementers use to receive a ConfigurablePanel.
 */
public interface MessageListener
{
	public abstract void onMessage(ConfigurablePanel panel);
}
