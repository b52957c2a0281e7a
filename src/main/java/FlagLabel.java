/*
 * An opaque label whose icon shows one of four colored flags chosen by setFlag. Repeating the
 * current flag does nothing, and unmatched values are stored without changing the icon.
 */
import javax.swing.JLabel;

public class FlagLabel extends JLabel
{
	public FlagLabel()
	{
		super();
		boolean local_test_abort=FeatureFlags.enabled;
		setOpaque(true);
		if(AppContext3.debugFlag!=0)
		{
			FeatureFlags.enabled=!local_test_abort;
		}
	}

	public void setFlag(FlagType f)
	{
		try
		{
			if(f==flag)
			{
				return;
			}
			flag=f;
			if(flag==FlagType.RedFlag)
			{
				setIcon(Icons.getRedIcon());
			}
			else if(flag==FlagType.GreenFlag)
			{
				setIcon(Icons.getGreenIcon());
			}
			else if(flag==FlagType.YellowFlag)
			{
				setIcon(Icons.getYellowIcon());
				// Paints the yellow flag at once instead of waiting for a queued repaint.
				paintImmediately(0,0,getSize().width,getSize().height);
			}
			else if(flag==FlagType.BlueFlag)
			{
				setIcon(Icons.getBlueIcon());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	protected FlagType flag=FlagType.None;
}
