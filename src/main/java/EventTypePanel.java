import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A panel for choosing the type of event to mark in a dataset.
 */
public class EventTypePanel extends ConfigurablePanel implements Configurable, ActionListener, ItemListener {
	protected Dataset2 signal = null;
	protected float[] values = null;
	protected BoxPanel panel;
	protected ParamSlider valueSlider;
	protected JComboBox<String> eventTypeBox;
	protected JButton button;
	protected String label = strings[14];
	private static final String[] strings;
	
	/**
	 * Returns the name of the panel.
	 */
	@Override
	public String getTitle() { return strings[17]; }

	/**
	 * Per-node initialization.
	 */
	public void reset() {
	}

	/**
	 * Handles selection changes.
	 */
	public void onUpdate(Object sender) {
		try {
			storeValues(true);
		} catch (Exception err) { ErrorLogger.log(err); }
	}
	
	/**
	 * Save the dialog settings to preferences when the dialog is closed.
	 */
	@Override
	public void saveSettings() {
		try {
			if (panel == null) return;
			storeValues(false);
		} catch(Exception err) { ErrorLogger.log(err); }
	}
	
	/**
	 * Override to disable the panel if not needed on the given dataset.
	 */
	@Override
	public boolean isAvailable() { return true; }

	/**
	 * Initializes the panel.
	 */
	@Override
	public JComponent createComponent() throws Exception {
		int mode = ModeFlags.mode;
		try {
			if (panel == null) {
				boolean editing = AppContext3.getInstance().isEditing();
				
				panel = new BoxPanel(Orientation.Vertical, 0, null);

				String paneTitle = strings[3];
				JLabel header = new JLabel(paneTitle);
				header.setBorder(BorderFactory.createRaisedBevelBorder());
				
				panel.addComponent(header, 0);

				String eventType = Preferences2.getString(strings[2], EventType.Peak.name());
				double eventValue = Preferences2.getDouble(strings[4], 0.0);
				
				valueSlider = new ParamSlider(this, null, strings[0], 0, eventValue, -200.0, 200.0);
				valueSlider.setEditable(false);
				FontUtil.applyFontToChildren(valueSlider, -1, null, true);
				panel.addComponent(valueSlider, 0);
				
				eventTypeBox = new JComboBox<String>();
				eventTypeBox.addItem(EventType.Peak.name());
				eventTypeBox.addItem(EventType.Trough.name());
				eventTypeBox.addItem(EventType.NoEvent.name());
				
				// with a nonzero mode flag the last entry ends up selected
				boolean selected = false;
				if (eventType.equalsIgnoreCase(EventType.Peak.name())) {
					eventTypeBox.setSelectedIndex(0);
					selected = mode == 0;
				}
				if (!selected && eventType.equalsIgnoreCase(EventType.Trough.name())) {
					eventTypeBox.setSelectedIndex(1);
					selected = mode == 0;
				}
				if (!selected)
					eventTypeBox.setSelectedIndex(2);
				
				eventTypeBox.addItemListener(this); 
				
				FormLayout form = panel.addForm(3, 0);
				int line = 0;
				form.addRow(line++, new JLabel(strings[2]), eventTypeBox);
				
				panel.addSpace(20);

				String buttonTitle = strings[5];
				if (editing) {
					buttonTitle = strings[1];
					if (mode != 0)
						buttonTitle = strings[5];
				}
				button = panel.addButton(buttonTitle, this, 0);
				panel.addGap(10);
				
				FontUtil.applyFontToChildren(panel, -2, null, true);
			}
			
			return panel;
		} catch (Exception err) {
			ErrorLogger.log(err);
			throw err;
		}
	}
	
	/**
	 * Stores the current values to preferences, optionally notifying listeners.
	 * @param updateDisplay Set true to notify listeners of the new values.
	 */
	protected void storeValues(boolean updateDisplay) {
		try {
			Preferences2.setDouble(strings[4], valueSlider.getValue());
			Preferences2.setString(strings[2], (String)eventTypeBox.getSelectedItem());
			
			if (updateDisplay)
				notifyListeners(this, strings[18]);
		} catch (Exception err) { ErrorLogger.log(err); }
	}
	
	/**
	 * Returns a summary for the panel.
	 */
	public String getSummary() {
		try {
			String string = Preferences2.getString(strings[6], "");
			return strings[7] + string;
		} catch (Exception err) { 
			ErrorLogger.log(err);  
			return "";
		}
	}
	
	/**
	 * Called when the selection has changed in the event type box.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			storeValues(true);
		} catch (Exception err) { ErrorLogger.log(err); }
	}	

	/**
	 * Handles the button and other actions.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (button == event.getSource()) {
				notifyListeners(this, strings[19]);
				return;
			}
			
			storeValues(true);
		} catch (Exception err) { ErrorLogger.log(err); }
	}
	
	/**
	 * Marks events of the selected type in the input.
	 */
	protected void setInput(Dataset2 input) throws Exception {
		EventType type;
		
		try {
		AppContext3.getInstance().isEditing();

		signal = input;
		
		double value = Preferences2.getDouble(strings[4], 0.0);
		String eventType = Preferences2.getString(strings[2], EventType.Peak.name());
		
		if (!signal.getProperties().contains(strings[9], strings[10])) {
			success = false;
			errorMessage = strings[8];
			return;
		}
		
		type = EventType.Peak;
		if (eventType.equalsIgnoreCase(EventType.Trough.name()))
			type = EventType.Trough;
		else if (eventType.equalsIgnoreCase(EventType.NoEvent.name()))
			type = EventType.NoEvent;
		
		ExtremaWriter.write(input, type, (float)value);
		} catch (Exception err) { 
			ErrorLogger.log(err); 
			success = false;
			errorMessage = err.getMessage();
		}
	}
	
	/**
	 * Returns the kind of node this is.
	 */
	public int getKind() {
		return 1;
	}
	
	/**
	 * Returns true if the node has the given input.
	 */
	public boolean hasInput(int index) throws Exception {
		if (index != 0) return false;
		return (signal != null);
	}
	
	/**
	 * Returns the name of the given output.
	 */
	public String getOutputName(int index) throws Exception {
		return (index==0)? strings[16] : strings[15];
	}
	
	/**
	 * Returns the referenced output.
	 */
	@Override
	public Dataset2 getOutput(int index) throws Exception {
		return (index==0)? signal : null;
	}
	public EventTypePanel() {
		try {
			userEditable = true;
			name = strings[11];
			category = strings[12];
			description = strings[13];
			interactive = true;
		} catch (Exception err) {
			ErrorLogger.log(err);
		}
	}
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			strings[index] = decode(encoded[index]);
	}
	
	/**
	 * Decodes a string stored in the class file.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 101;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 38;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
