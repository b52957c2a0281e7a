/*
 * Keeps one float setting in a text field and in preferences, and uses the stored value as the
 * threshold when smoothing the sample buffers of an input dataset. createComponent builds the
 * field lazily, and applyValue and saveSettings do nothing until it exists. Edits reach
 * preferences through applyValue, either from Enter in the field or from saveSettings. setInput
 * reads preferences rather than the field, so an edit that has not been applied does not change
 * the smoothing. The dataset given to setInput is kept and returned as the single output channel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Signal processing panel with configuration options. 
public class FloatSettingsPanel extends ConfigurablePanel 
	implements Configurable, ActionListener
{
	// Fields. 
	protected Dataset2 data = null;
	/**
	 * Scratch array reused across channels and calls; setInput resizes it to match each buffer's
	 * length.
	 */
	protected float buffer[] = null;
	protected FloatSmoother smoother = new FloatSmoother(32);
	protected BoxPanel panel;
	protected JTextField valueField;
	
	// Create with default values. 
	public FloatSettingsPanel()
	{
		try
		{
			// The captions come from strings, which the static block fills when the class
			// initializes, before any constructor runs.
			title = strings[5];
			category = strings[7];
			description = strings[6];
			enabled = true;
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	@Override
	public String getTitle()
	{
		return strings[8];
	}
	
	// Applies the value and notifies listeners. 
	public void onUpdate(Object source)
	{
		try
		{
			applyValue(true);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	// Called when events are fired. 
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			applyValue(true);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	// Applies value change. 
	protected void applyValue(boolean refresh)
	{
		try
		{	
			if(panel == null) return;
			float value = (float)NumberParser.readDouble(
					valueField, 20.0, 10.0, 200.0);
			// The value is stored under the same key that createComponent and setInput read, and
			// both of them fall back to 20.0.
			Preferences2.putFloat(strings[1], 
					value);
			// saveSettings passes false, so saving writes the preference without notifying
			// listeners; Enter in the field passes true.
			if(refresh) fireChange(this, strings[0]);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	// Called to refresh values and states. 
	@Override
	public void saveSettings()
	{
		try
		{
			if(panel == null) return;
			applyValue(false);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	@Override
	public boolean isAvailable()
	{
		return true;
	}

	// Creates and returns the UI component. 
	@Override
	public JComponent createComponent() throws Exception
	{
		try
		{
			if(panel == null)
			{
				panel = new BoxPanel(Orientation.Vertical, 0, null);
				float value = (float)Preferences2.getDouble(strings[1], 20.0);
				valueField = new JTextField(Float.toString(value));
				valueField.addActionListener(this);
				panel.addComponent(new JLabel(strings[2]), 0);
				panel.addComponent(valueField, 0);
				panel.setSpacing(10);
			}
			return panel;
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
			throw error;
		}
	}
	
	// Smooths the buffers of the data set's channels. 
	protected void setInput(Dataset2 dataset) throws Exception
	{
		int mode = ProcessFlags.mode;
		try
		{
			data = dataset;
			float threshold = (float)Preferences2.getDouble(strings[1], 20.0);
			for(int i = 0;i < dataset.getCount();i++)
			{
				Channel2 channel = dataset.getChannel(i);
				// When mode is not zero the loop stops after index 0 even if that channel has no
				// buffer, so in that case no channel is smoothed.
				if(channel.hasBuffer())
				{
					SampleBuffer buffer = channel.getBuffer();
					// Example: a first buffer of 1024 samples allocates 1024 floats, a second of
					// 1024 reuses them, and one of 2048 replaces the array.
					if(this.buffer == null) this.buffer = new float[buffer.getLength()];
					if(this.buffer.length != buffer.getLength()) 
						this.buffer = new float[buffer.getLength()];
					// Each buffer is read into the array, smoothed in place and written back, so
					// the dataset's own channels are changed.
					buffer.read(this.buffer);
					smoother.smooth(this.buffer, threshold);
					buffer.write(this.buffer, this.buffer.length);
				}
				// Only the first channel is processed unless the mode is zero. 
				if(mode != 0) break;
			}
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
			// Failure is reported through success and errorMessage instead of being thrown, and
			// data has already been set by then.
			success = false;
			errorMessage = error.getMessage();
		}
	}
	
	public int getChannelCount()
	{
		return 1;
	}
	
	// Returns true if it has the data set. 
	public boolean hasData(int channel) throws Exception
	{
		try
		{
			if(channel != 0) return false;
			return data != null;
		}
		catch(Exception error)
		{
			throw error;
		}
	}
	
	// Returns the channel name. 
	public String getName(int channel) throws Exception
	{
		try
		{
			if(channel == 0) return strings[3];
		}
		catch(Exception error)
		{
			throw error;
		}
		return strings[4];
	}
	
	// Returns the channel data. 
	@Override
	public Dataset2 getOutput(int channel) throws Exception
	{
		try
		{
			if(channel == 0) return data;
			return null;
		}
		catch(Exception error)
		{
			throw error;
		}
	}

	private static final String[] strings;
	static
	{
		strings = new String[] {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode("")
		};
	}

	// Decodes a string by XOR-ing each character with a five-step key. 
	private static String decode(String value)
	{
		// Each character is XOR-ed with the key chosen by its index mod 5, so index 7 uses key 45.
		// Applying decode twice restores the input, and intern makes equal results share one
		// instance.
		char[] chars = value.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 101;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 76;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
