/*
 * Collects detector settings (two bound fields, a size and a rate) in a Swing form, keeps them in
 * preferences, and during processing runs each input dataset through a SignalDetector built from
 * those stored values. createComponent builds the form once and fills it from preferences, and
 * saveSettings writes it back. setInput keeps the input as output 0 and builds the detector on
 * first use. Errors are logged and reported through success and errorMessage.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A settings panel that lets the user specify filter settings and then
 * passes the resulting settings to a signal detection algorithm.  
 */
public class FilterSettingsPanel extends ConfigurablePanel implements ChangeListener3 {
	protected Dataset2 signal = null;
	protected BoxPanel panel = null;
	protected DataBinding primaryField;
	protected DataBinding secondaryField;
	protected JTextField sizeField;
	protected JTextField rateField;
	protected SignalDetector detector = null;
	private static final String[] strings;
	
	public void onChanged(Object sender, Object arg) {
	}
	
	/**
	 * Returns the name of the settings panel.
	 */
	@Override
	public String getTitle() { 
		return strings[0]; 
	}
	
	/**
	 * Override to disable the panel if not needed on the given dataset.
	 */
	@Override
	public boolean isAvailable() { return true; }

	/**
	 * Initializes the settings dialog.
	 */
	@Override
	public JComponent createComponent() throws Exception {
		try {
			// The form is built only once; later calls return the same panel.
			if (panel == null) {
				panel = BoxPanel.create(3, null);
				
				primaryField = new DataBinding(false, 3, strings[5], this);
				secondaryField = new DataBinding(false, 3, strings[6], this);
				// The second binding may be left empty.
				secondaryField.required = false;
				
				panel.addComponent(primaryField, 0);
				panel.addComponent(secondaryField, 0);

				FormLayout form = new FormLayout(3, null);
				sizeField = new JTextField();
				rateField = new JTextField();
				
				int line = 0;
				form.addRow(line++, new JLabel(strings[8]), sizeField);
				form.addRow(line++, new JLabel(strings[7]), rateField);
				
				panel.addComponent(form, 0);
				panel.addGap(10);

				String attribute = Preferences2.getString(strings[1], "");
				String field = Preferences2.getString(strings[3], "");
				
				int size = Preferences2.getInt(strings[4], 500);
				double rate = Preferences2.getDouble(strings[2], 4.0);

				// Clamps the stored rate to the range 1 to 10, so 12.5 shows as 10 and 0.3 as 1.
				rate = Math.min(Math.max(rate, 1), 10);
				rateField.setText(Double.toString(rate));
				primaryField.setValue(attribute);
				secondaryField.setValue(field);
				sizeField.setText(Integer.toString(size));
			}
			
			return panel;
		} catch (Exception err) {
			ErrorLogger.log(err);
			// On failure the error is logged and null is returned instead of throwing.
			return null;
		}
	}
	
	/**
	 * Save the dialog settings to preferences when the dialog is closed.
	 */
	@Override
	public void saveSettings() {
		try {
			// With no form built there is nothing to read, which also makes the call from setInput
			// harmless before the panel exists.
			if (panel==null) return;
		
			Preferences2.setString(strings[1], primaryField.getValue());
			Preferences2.setString(strings[3], secondaryField.getValue());
			
			int size = NumberParser.parseInt(sizeField, 100, 0, 2000);
			Preferences2.setInt(strings[4], size);

			// These arguments match the 4.0 default and the 1 to 10 range used when the form is
			// filled.
			double rate = NumberParser.parseDouble(rateField, 4.0, 1.0, 10.0);
			Preferences2.setDouble(strings[2], rate);
		} catch (Exception err) {
			ErrorLogger.log(err);
		}
	}
	
	protected void setInput(Dataset2 input) throws Exception {
		// The counter is read before the try and bumped afterwards only when tracing is on, even
		// if processing failed.
		int passes = Counters.passes;
		try {
			signal = input;

			// The input is kept before this check, so hasInput and getOutput see it even when the
			// detector does not run.
			if (AppState2.state != ProcessState.Processing)
				return;
			
			// The detector is built once and reused, so settings changed after the first processed
			// input do not reach it.
			if (detector == null) {
				// Saving first makes the preferences read below match the form's current values.
				saveSettings();

				detector = new SignalDetector();
				String attribute = Preferences2.getString(strings[1], "");

				detector.attributes = new AttributeTable();
				detector.attributes.add(attribute);
				detector.fieldName = Preferences2.getString(strings[3], "");
				detector.windowSize = Preferences2.getInt(strings[4], 500);
				detector.threshold = (float)Preferences2.getDouble(strings[2], 4.0);
				detector.initialize();
			}
			
			detector.process(input);
		} catch (Exception err) {
			ErrorLogger.log(err);
			success = false;
			errorMessage = err.getMessage();
		}
		
		if (AppContext3.traceLevel != 0) Counters.passes = passes + 1;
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
		return (index==0)? strings[12] : strings[13];
	}
	
	/**
	 * Returns the referenced output.
	 */
	@Override
	public Dataset2 getOutput(int index) throws Exception {
		// Output 0 is the stored input dataset itself; any other index yields null.
		return (index==0)? signal : null;
	}
	public FilterSettingsPanel() {
		try {
			name = strings[10];
			category = strings[9];
			description = strings[11];
			showPreview = false;
			interactive = false;
		} catch (Exception err) {
			ErrorLogger.log(err);
		}
	}
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			strings[index] = decode(encoded[index]);
	}
	
	/**
	 * Decodes a string stored in the class file.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		// Each character is XORed with one of five keys picked by its position mod 5, so index 7
		// uses the same key as index 2, which is 63.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 15;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 19;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
