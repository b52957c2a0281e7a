/*
 * Provides a form that edits one numeric range filter, stored in config under four caller-supplied
 * keys: type (integer or decimal), minimum, maximum and enabled. The constructor loads those keys
 * into the widgets. actionPerformed writes all four back whenever a text field, radio button or
 * the check box fires, then notifies the change listener. applyFilter reads the same keys rather
 * than the widgets and clears the included flag on rows whose value lies outside the range.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

// row-filtering panel

@SuppressWarnings("serial")
public class RangeFilterPanel  extends FormPanel implements ActionListener
{
	
	// radio buttons
	
	protected JRadioButton firstRadio = new JRadioButton(RangeFilterPanel.strings[0]);
	protected JRadioButton secondRadio = new JRadioButton(RangeFilterPanel.strings[1]);
	/**
	 * Grouping makes the two radios exclusive; firstRadio selected means integer mode.
	 */
	protected ButtonGroup buttonGroup = new ButtonGroup();
	
	// other fields/comps
	
	protected JTextField firstValueField = new JTextField("");
	protected JTextField secondValueField = new JTextField("");
	protected JCheckBox enabledCheckBox = new JCheckBox(RangeFilterPanel.strings[4]);
	
	// property keys

	protected String typeKey;

	protected String minKey;
	protected String maxKey;

	/**
	 * These keys are only stored here and are read and written through the inherited config.
	 */
	protected String activeKey;
	
	private static final String[] strings;
	
	static
	{
		String[] items = new String[6];
		items[5] = RangeFilterPanel.decodeString((new char[] { 88, 34, 37, 24, 93, 32 }));
		items[4] = RangeFilterPanel.decodeString((new char[] { 16, 28, 28, 48, 106, 85, 7, 103, 35 }));
		items[0] = RangeFilterPanel.decodeString((new char[] { 29, 64, 86, 36 }));
		items[1] = RangeFilterPanel.decodeString((new char[] { '#', 49, 18, 106, 27, 69, 6 }));
		items[2] = RangeFilterPanel.decodeString((new char[] { ':', '2', 'N', '*', '+', 58, 17 }));
		items[3] = RangeFilterPanel.decodeString((new char[] { '4', 50, 77, 0, 0, 19, 124 }));
		strings = items;
	}
	
	public RangeFilterPanel(String caption,	int accessLevel, ChartConfig cfg,
			ChangeListener3 listener, String id, String fowardSetKey,
			String backSetKey, String isSessionKey, String typeKey, String minKey, String maxKey,
			String activeKey)
	{
		super(caption, accessLevel, cfg, listener, id, fowardSetKey, backSetKey, isSessionKey);
		
		try
		{

		this.typeKey = typeKey;
		this.minKey = minKey;
		this.maxKey = maxKey;
		this.activeKey = activeKey;
		
		buttonGroup.add(firstRadio);
		buttonGroup.add(secondRadio);
		
		// -build components
		
		this.addFormRow(rowIndex++, new JLabel(RangeFilterPanel.strings[2]), firstValueField);
		this.addFormRow(rowIndex++, new JLabel(RangeFilterPanel.strings[3]), secondValueField);
		this.addFormRow(rowIndex++, firstRadio, secondRadio);
		this.addFormRow(rowIndex++, enabledCheckBox, new JLabel(" "));
		
		// -apply defaults
		
		boolean active = this.config.getBoolean(this.activeKey, false);
		
		enabledCheckBox.setSelected(active);
		
		// The type key defaults to true, so an unset key opens in integer mode showing 0 and 0.
		boolean integerType = this.config.getBoolean(this.typeKey, true);
		
		if (integerType == true)
		{
			firstRadio.setSelected(true);
			
			int min = this.config.getInt(this.minKey, 0);
			int max = this.config.getInt(this.maxKey, 0);

			firstValueField.setText("" + min);
			secondValueField.setText("" + max);
		}
		
		// When GlobalFlags.active is set, this branch runs after the integer one. The decimal
		// reading of the same keys then replaces the field text, and secondRadio ends up selected.
		if (integerType == false || GlobalFlags.active)
		{
			secondRadio.setSelected(true);
			
			double min = this.config.getDouble(this.minKey, (double) 0.f);
			double max = this.config.getDouble(this.maxKey, (double) 0.f);

			firstValueField.setText("" + min);
			secondValueField.setText("" + max);
		}
		
		// -add listeners
		
		firstValueField.addActionListener(this);
		secondValueField.addActionListener(this);
		enabledCheckBox.addActionListener(this);
		
		firstRadio.addActionListener(this);
		secondRadio.addActionListener(this);
		}
		
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// -filters
	
	public void applyFilter(Dataset2 db)
	{
		try
		{
		
		// A null dataset or a disabled filter leaves every row untouched.
		if(db == null)
			return;
		
		boolean active = this.config.getBoolean(this.activeKey, false);
		
		if(active == false)
			return;

		// -look up the field keys

		String symbolKey = this.config.getString(symbolKeyProperty, RangeFilterPanel.strings[5]);
		String intradayKey = this.config.getString(this.intradayKeyProperty, RangeFilterPanel.strings[5]);

		// If the schema lacks the field named by the two keys, no row is changed.
		if(db.getSchema().hasField(symbolKey, intradayKey) == false)
			return;

		int fp = db.getSchema().indexOf(symbolKey, intradayKey);
		
		int x;
		
		boolean integerType = this.config.getBoolean(typeKey, true);
		
		if(integerType == true)
		{
			int min = this.config.getInt(minKey, 0);
			int max = this.config.getInt(maxKey, 0);
			
			// Rows already excluded stay excluded. An included row stays only if min <= value <=
			// max, with both ends inclusive: with min 10 and max 20, 20 is kept and 21 is dropped.
			// If min exceeds max, every included row is dropped.
			for(x = 0; x < db.getRowCount(); ++x)
			{
				Channel2 selected = db.getRow(x);

				int value = selected.getValues().getInt(fp);
				
				// -write filter result, for the selected
				
				if(selected.included)
					selected.included = (value >= min && value <= max);
				
				// With GlobalFlags.active set, the loop stops after the first row.
				if(GlobalFlags.active) break;
			}
		}
		
		// Runs in decimal mode, and also after the integer pass when GlobalFlags.active is set.
		if(integerType == false || GlobalFlags.active)
		{
			// -double version
			
			double min = this.config.getDouble(minKey, (double) 0.f);
			double max = this.config.getDouble(maxKey, (double) 0.f);
			
			for(x = 0; x < db.getRowCount(); ++x)
			{
				Channel2 selected = db.getRow(x);
				
				double value = selected.getValues().getDouble(fp);
				
				// -write filter result, for the selected
				
				if(selected.included)
					selected.included = (value >= min && value <= max);
				
				if(GlobalFlags.active) break;
			}
		}
		
		}
		
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// -implemented for ActionListener
	
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		try
		{
		
		// The radio state is read fresh on each event, so switching radios rewrites min and max in
		// the new type from the current text.
		boolean selected = firstRadio.isSelected();
		
		this.config.setBoolean(typeKey, selected);
		
		config.setBoolean(activeKey, enabledCheckBox.isSelected());
		
		if(selected == true)
		{
			// Parsed with a default of 0 and bounds of plus or minus one billion, which lie inside
			// int range. Both types write to the same min and max keys.
			int min = NumberParser.parseInt(firstValueField, 0, -1000000000, 1000000000);
			int max = NumberParser.parseInt(secondValueField, 0, -1000000000, 1000000000);
			
			this.config.setInt(minKey, min);
			this.config.setInt(maxKey, max);
		}
		
		if(selected == false || GlobalFlags.active)
		{

			double min = NumberParser.parseDouble(firstValueField, (double) 0.f, -1e30, 1e30);
			double max = NumberParser.parseDouble(secondValueField, (double) 0.f, -1e30, 1e30);
			
			this.config.setDouble(minKey, min);
			this.config.setDouble(maxKey, max);
		}
		
		// Fired after every save, so listeners see the values just stored.
		changeListener.fireChange(this, null);
		
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// -xor each char with a rotating five-value key
	private static String decodeString(char[] encoded) {
		// Rewrites the array in place, XOR-ing index i with the key for i % 5; index 8, for
		// example, uses 91. This class's key set is its own, so its arrays go through this method
		// only.
		for (int i = 0; i < encoded.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 121;
					break;
			}
			encoded[i] = (char) (encoded[i] ^ key);
		}
		return new String(encoded).intern();
	}
}
