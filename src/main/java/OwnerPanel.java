/*
 * JPanel that holds the SlopeState given to its constructor and adds no layout or drawing of its
 * own.
 */
import javax.swing.JPanel;

public class OwnerPanel extends JPanel
{
	final SlopeState owner;

	protected OwnerPanel(SlopeState owner)
	{
		this.owner = owner;
	}
}
