/*
 * Shows two radio buttons side by side in one ButtonGroup, so selecting either one clears the
 * other; firstRadio starts selected. selectFirst and selectCustom change the choice in code, and
 * getSelectedText reports the label of the chosen button. The button labels and the panel title
 * come from the strings table that the static block fills.
 */
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioChoicePanel extends BoxPanel
{
	public RadioChoicePanel(int defaultIndex)
	{
		super(Orientation.Horizontal, 0, strings[2]);
		try
		{
			addComponent(firstRadio, 0);
			addComponent(customRadio, 0);
			addSpacing(10);
			group.add(firstRadio);
			group.add(customRadio);
			firstRadio.setSelected(true);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}

	public void selectCustom() { try { customRadio.setSelected(true); } catch (Exception ex) { ErrorLogger.log(ex); } }

	public void selectFirst() { try { firstRadio.setSelected(true); } catch (Exception ex) { ErrorLogger.log(ex); } }

	public String getSelectedText()
	{
		try
		{
			// Any state other than customRadio being selected reports firstRadio's text; after an
			// exception it returns strings[0], the same string used as customRadio's initial
			// label.
			if (customRadio.isSelected()) return customRadio.getText();
			return firstRadio.getText();
		}
		catch (Exception ex) { ErrorLogger.log(ex); return strings[0]; }
	}

	protected JRadioButton firstRadio = new JRadioButton(strings[1]), customRadio = new JRadioButton(strings[0]);
	protected ButtonGroup group = new ButtonGroup();
	private static final String[] strings;

	// XOR-encoded literals, decoded once when the class is loaded
	static
	{
		final String[] encoded = {"", "", ""};
		final int[] key = {53, 55, 115, 53, 30};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			final char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length)
			{
				// The key index wraps with pos % 5, so the five key values repeat along strings
				// longer than the key.
				chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
				pos++;
			}
			strings[n] = new String(chars).intern();
		}
	}
}
