/*
 * Shows a modal dialog where the user picks an item from a combo box and enters an amount, then on
 * OK sets limits for that item and asks the application context to refresh its views. The
 * constructor lays out the controls, fills the combo box from the data store through loadChoices,
 * and blocks in setVisible until the dialog is disposed. Button clicks reach actionPerformed,
 * which calls commit for OK and disposes the dialog for either button. accumulate and
 * applyDeduction read or rewrite the DataTable column named by the current selection, and they
 * share the weightedTotal, weightSum and deduction fields.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ChoiceDialog extends JDialog implements ChangeListener3, ActionListener
{
	protected AppContext3 owner;
	protected JButton cancelButton = new JButton(strings[9]);
	protected JButton okButton = new JButton(strings[8]);
	protected ItemComboBox choices = new ItemComboBox();
	protected JTextField amountField = new JTextField(strings[7]);
	protected double weightedTotal = 0.0;
	protected double deduction = 0.0;
	/**
	 * This starts at a tiny positive value, and accumulate adds one per counted row, so after
	 * three counted rows it holds 3.0 plus that offset.
	 */
	protected double weightSum = 1.0e-40;
	
	private final static String[] strings;
	
	static
	{
		String[] encoded = new String[]{"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
		};
		String[] values = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++)
		{
			values[i] = decode(encoded[i]);
		}
		strings = values;
	}
	
	// Reverses the XOR scrambling of the string constants; the first character is always processed
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		int i = 0;
		while(i < chars.length)
		{
			int mask;
			switch(i % 5)
			{
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 23;
					break;
				case 3:
					mask = 104;
					break;
				default:
					mask = 69;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}
	
	public ChoiceDialog()
	{
		try
		{
			owner = AppContext3.getInstance();
			getContentPane().setLayout(new BorderLayout());
			BoxPanel rootPanel = new BoxPanel(Orientation.Vertical, 3, null);
			BoxPanel tmp1 = rootPanel.addBox(Orientation.Vertical, 3, strings[5], 0);
			tmp1.addComponent(choices, 0);
			choices.getListeners().addListener(this);
			choices.selectItem(strings[4]);
			BoxPanel tmp2 = rootPanel.addBox(Orientation.Horizontal, 3, null, 0);
			tmp2.addComponent(new JLabel(strings[11]), 0);
			tmp2.addComponent(amountField, 10);
			BoxPanel tmp3 = new BoxPanel(Orientation.Horizontal, 3, null);
			tmp3.addGap(10);
			tmp3.addComponent(okButton, 0);
			tmp3.addComponent(cancelButton, 0);
			tmp3.addGap(10);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(rootPanel, BorderLayout.CENTER);
			getContentPane().add(tmp3, BorderLayout.SOUTH);
			// Application modality makes setVisible below block until dispose, so the constructor
			// returns only after the user closes the dialog.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			// The window is sized before the combo box is filled, so the packed size reflects the
			// controls at this point.
			pack();
			loadChoices();
			setTitle(strings[6]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected void loadChoices()
	{
		try
		{
			boolean isProd = true;
			boolean isGas = true;
			ArrayList items = null;
			// With both flags true, only the third branch runs, and items come from the combined
			// lookup.
			if(isProd && !isGas)
			{
				items = getStore().getItemNames(strings[0]);
			}
			if(!isProd && isGas)
			{
				items = getStore().getItemNames(strings[1]);
			}
			if(isProd && isGas)
			{
				items = getStore().getCombinedItemNames(strings[1], strings[0]);
			}
			// A null list, from a failed store lookup, leaves the combo box disabled and keeps its
			// previous items.
			choices.setEnabled(items != null);
			if(items != null)
			{
				choices.setItems(items);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected void accumulate(DataTable table)
	{
		try
		{
			String mix = choices.getSelectedValue();
			// Nothing changes when the table has no column named by the current selection.
			if(!table.hasColumn(mix)) return;
			int ndx = table.getColumnIndex(mix);
			int pndx = table.getColumnIndex(strings[2]);
			for(int i = 0; i < table.getRowCount(); i++)
			{
				// Rows whose flag column is true are skipped, and each other row adds its value
				// and one weight. For example, rows holding 4 and 6 give weightedTotal 10 and
				// weightSum 2 plus the starting offset.
				if(!table.getBoolean(i, pndx))
				{
					weightedTotal += table.getDouble(i, ndx);
					weightSum += 1.0;
				}
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected void applyDeduction(DataTable table)
	{
		try
		{
			String mix = choices.getSelectedValue();
			if(!table.hasColumn(mix)) return;
			int ndx = table.getColumnIndex(mix);
			int pndx = table.getColumnIndex(strings[2]);
			for(int i = 0; i < table.getRowCount(); i++)
			{
				if(!table.getBoolean(i, pndx))
				{
					double value = table.getDouble(i, ndx);
					// This subtracts the current deduction in place from every unflagged row,
					// using the same column lookup as accumulate.
					value -= deduction;
					table.setDouble(i, ndx, value);
				}
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected void commit()
	{
		try
		{
			double multiplier = 1000.0;
			double min = 10.0;
			double max = 100000.0;
			// The multiplier and the 10 to 100000 bounds go to NumberParser, which decides how the
			// field text becomes the amount.
			double amount = NumberParser.parse(amountField, multiplier, min, max);
			String correctionType = choices.getSelectedValue();
			// Seven selections, compared without regard to case, end the method without setting
			// limits, and returning here also skips the cursor reset below.
			if(correctionType.equalsIgnoreCase(strings[16])) return;
			if(correctionType.equalsIgnoreCase(strings[18])) return;
			if(correctionType.equalsIgnoreCase(strings[15])) return;
			if(correctionType.equalsIgnoreCase(strings[12])) return;
			if(correctionType.equalsIgnoreCase(strings[14])) return;
			if(correctionType.equalsIgnoreCase(strings[17])) return;
			if(correctionType.equalsIgnoreCase(strings[13]))
			{
				return;
			}
			// The selected item receives the fixed value -9.999999E06 and the parsed amount, with
			// limit mode NotUsed.
			Checks.setLimits(correctionType, -9.999999E06, amount, LimitMode.NotUsed);
			owner.refreshViews();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
		// This sits in its own try, so the cursor is still reset when the limit update throws.
		try
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected DataStore getStore()
	{
		try
		{
			return AppContext3.getInstance().getDataStore();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
		// A null here makes loadChoices throw inside its own try, where the exception is logged.
		return null;
	}

	@Override
	public void onChanged(Object source, Object message)
	{

	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		try
		{
			if(ev.getSource() == okButton)
			{
				commit();
				// The dialog is disposed once commit returns, because commit logs its own
				// exceptions instead of passing them on.
				dispose();
			}
			else if(ev.getSource() == cancelButton)
			{
				dispose();
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

}
