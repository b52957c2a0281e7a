/*
 * Plain holder pairing a JCheckBox with a label, a selected flag and its owning ButtonPanel; the
 * constructor only stores them.
 */
import javax.swing.JCheckBox;

public class CheckItem
{
	final ButtonPanel owner;
	public String label;
	public boolean selected;
	public JCheckBox checkBox;

	public CheckItem(ButtonPanel panel, String name, JCheckBox check, boolean selected)
	{
		this.owner = panel;
		this.label = name;
		this.selected = selected;
		this.checkBox = check;
	}
}
