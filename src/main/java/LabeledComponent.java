/*
 * Groups a Swing component with a title and description in public fields, stored without checks.
 */
import javax.swing.JComponent;

public class LabeledComponent
{
	public JComponent component;
	public String title;
	public String description;
	
	public LabeledComponent(JComponent component, String title, String description)
	{
		this.component = component;
		this.title = title;
		this.description = description;
	}

}
