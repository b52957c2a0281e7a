/*
 * Checks a column name typed into a text field and, when the name is accepted, stores it with a
 * prefix in settings.columnName. checkInput runs on construction, on every document edit, when the
 * confirm box is clicked, on refresh, and through isInputValid. It first rejects names under three
 * characters or names that NameValidator refuses, then checks whether the prefixed name already
 * exists. A free name is accepted with a blue message. An existing name is accepted only when
 * confirmBox is checked, and that box is visible only in this case.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextInputPanel extends BoxPanel implements ItemListener, ActionListener, Viewable, DocumentListener
{
	public TextInputPanel(SoilProfile settings)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			// Must be set before the checkInput call at the end of the constructor, because
			// checkInput writes settings.columnName.
			this.settings = settings;
			inputField = addTextField(strings[1], strings[0], null);
			inputField.getDocument().addDocumentListener(this);
			addComponent(statusLabel, VALUE);
			addComponent(confirmBox, VALUE);
			confirmBox.setSelected(false);
			confirmBox.addActionListener(this);
			addSpacing(10);
			checkInput();
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}

	@Override
	public void refresh()
	{
		try { checkInput(); }
		catch (Exception ex) { ErrorLogger.log(ex); }
	}

	@Override
	public ChangeDispatcher getChangeDispatcher() { return null; } // <=== Viewable implementation

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try { if (e.getSource() == confirmBox) checkInput(); }
		catch (Exception ex) { ErrorLogger.log(ex); }
	}

	@Override
	public boolean isInputValid() { return checkInput(); } // <=== Viewable implementation

	@Override
	public void applyDefaults() { try { settings.anisotropy = AnisotropyMode.Normal; } catch (Exception ex) { ErrorLogger.log(ex); } } // <=== Viewable implementation
	@Override
	public void release() { } // <=== Viewable implementation
	@Override
	public void itemStateChanged(ItemEvent e) { }

	public boolean checkInput()
	{
		try
		{
			final boolean OldExists = true;

			// Cleared up front so every rejecting path, including an exception, leaves columnName
			// empty; only the two accepting branches set it.
			settings.columnName = "";
			final String ColumnName = inputField.getText();
			statusLabel.setText("");

			if (ColumnName.length() < 3)
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[7]);
				return false;
			}

			if (!NameValidator.isValid(ColumnName, OldExists, false))
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[8]);
				return false;
			}

			// Both the existence check and the stored value use the text with strings[4]
			// prepended, not the raw text.
			final String FullName = strings[4] + ColumnName;
			final boolean Occupied = Checks.exists(FullName, true, true);
			// The checkbox is not reset here, so a tick given for one taken name still applies
			// after the text is edited to another taken name.
			confirmBox.setVisible(Occupied);
			if (!Occupied) { settings.columnName = FullName; statusLabel.setForeground(Color.blue); statusLabel.setText(String.format(strings[5], FullName)); return true; }
			// An accepted overwrite is shown in the olive successColor, which sets it apart from
			// the blue used for a free name.
			if (confirmBox.isSelected()) { settings.columnName = FullName; statusLabel.setForeground(successColor); statusLabel.setText(String.format(strings[6], FullName)); return true; }
			statusLabel.setForeground(Color.red);
			statusLabel.setText(String.format(strings[3], FullName));
			return false;
		}
		catch (Exception ex) { ErrorLogger.log(ex); return false; }
	}

	@Override
	public void insertUpdate(DocumentEvent e) { try { checkInput(); } catch (Exception ex) { ErrorLogger.log(ex); } }
	@Override
	public void removeUpdate(DocumentEvent e) { try { checkInput(); } catch (Exception ex) { ErrorLogger.log(ex); } }
	@Override
	public void changedUpdate(DocumentEvent e) { try { checkInput(); } catch (Exception ex) { ErrorLogger.log(ex); } }

	protected SoilProfile settings;
	protected JTextField inputField = new JTextField(strings[0]);
	protected JLabel statusLabel = new JLabel("");
	protected JCheckBox confirmBox = new JCheckBox(strings[2]);
	protected Color successColor = new Color(150, 150, 0);
	private static final int VALUE = 0;

	private static final String[] strings;

	// XOR-encoded literals, decoded once when the class is loaded
	static
	{
		final String[] encoded = {"", "", "", "", "", "", "", "", ""};
		final int[] key = {111, 35, 30, 18, 120};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			final char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length)
			{
				chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
				pos++;
			}
			strings[n] = new String(chars).intern();
		}
	}
}
