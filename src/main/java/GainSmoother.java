/*
 * Smooths the gain of every buffered channel in a dataset by scaling each sample with a power of a
 * windowed envelope ratio, and offers a Swing panel to set the window length and exponent. The
 * panel is built lazily by createComponent, and the settings are stored in Preferences2 whenever
 * the slider updates or Enter is pressed in the text field. setInput reads those stored values,
 * not the widgets. setInput then rewrites the channel buffers in place, so getOutput returns the
 * same dataset it was given.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GainSmoother extends ConfigurablePanel implements Configurable, ActionListener
{

	/**
	 * Dataset last passed to setInput, and the only output, at index 0.
	 */
	protected Dataset2 series = null;
	/**
	 * Scratch arrays shared by all channels; they are reallocated only when a buffer's length
	 * differs from theirs.
	 */
	protected float[] values = null;
	protected float[] envelope = null;
	protected BoxPanel panel;
	protected ParamSlider slider;
	protected JTextField sizeField;
	private static final String[] STRINGS;


	/**
	 * Fills the 11-entry table in a fixed order: the first pass, at state -1, sets index 0, and
	 * state 9 sets index 10 and then publishes the table. Each character is XORed with one of five
	 * constants, chosen by its position mod 5.
	 */
	static
		{
		 String strings[]=new String[11];
		 int stringIndex=0,stringState=-1;
		 String crypted="";
		 while(true)
		   {
			int state=stringState;
			char key[]=crypted.toCharArray();
			int keyIndex=0;
			int keyOffset=key.length;
			// strings of at most one char are decoded before the length check
			boolean decryptKey=(key.length==1);
			while(true)
			  {
			   if(decryptKey)
			     {
				  char ch=key[keyIndex];
				  switch(keyIndex%5)
				    {
				     case 0 : ch=(char)(ch^0x30);break;
				     case 1 : ch=(char)(ch^0xE);break;
				     case 2 : ch=(char)(ch^0x48);break;
				     case 3 : ch=(char)(ch^0x1);break;
				     default : ch=(char)(ch^0x27);break;
				    }
				  key[keyIndex]=ch;
				  keyIndex++;
				  decryptKey=false;
				  continue;
			     }
			   if(keyOffset<=keyIndex) break;
			   decryptKey=true;
			  }
			crypted=new String(key).intern();
			switch(state)
			  {
			   case 0 : strings[stringIndex]=crypted;stringIndex=2;stringState=1;crypted="";continue;
			   case 1 : strings[stringIndex]=crypted;stringIndex=3;stringState=2;crypted="";continue;
			   case 2 : strings[stringIndex]=crypted;stringIndex=4;stringState=3;crypted="";continue;
			   case 3 : strings[stringIndex]=crypted;stringIndex=5;stringState=4;crypted="";continue;
			   case 4 : strings[stringIndex]=crypted;stringIndex=6;stringState=5;crypted="";continue;
			   case 5 : strings[stringIndex]=crypted;stringIndex=7;stringState=6;crypted="";continue;
			   case 6 : strings[stringIndex]=crypted;stringIndex=8;stringState=7;crypted="";continue;
			   case 7 : strings[stringIndex]=crypted;stringIndex=9;stringState=8;crypted="";continue;
			   case 8 : strings[stringIndex]=crypted;stringIndex=10;stringState=9;crypted="";continue;
			   case 9 : strings[stringIndex]=crypted;STRINGS=strings;break;
			   default : strings[stringIndex]=crypted;stringIndex=1;stringState=0;crypted="";continue;
			  }
			break;
		   }
		}


	public GainSmoother()
		{
		try
			{
			name = GainSmoother.STRINGS[1];
			description = GainSmoother.STRINGS[2];
			category = GainSmoother.STRINGS[0];
			enabled = true;
			}
		catch(Exception x)
			{
			ErrorLogger.log(x);
			}
		}

	@Override
	public String getTitle()
	        {
	        return
	                GainSmoother.STRINGS[8];
	        }

	/**
	 * Saves the settings and also sends a change notice, unlike the plain saveSettings().
	 */
	public void onUpdate(Object obj)
		{
		try
			{
			saveSettings(true);
			}
		catch(Exception x)
			{
			ErrorLogger.log(x);
			}
		}


	@Override
	public void actionPerformed(ActionEvent event)
		{
		try
			{
			// Only Enter in the size field triggers a save; other sources are ignored.
			if (event.getSource() == this.sizeField)
				{
				this.saveSettings(true);
				}
			}

		catch (Exception x)
			{
			ErrorLogger.log(x);
			}

		}


	protected void saveSettings(boolean refresh)
		{
		try
			{
			// Before createComponent runs, the slider and field are null, so saving would throw;
			// this guard makes saving a no-op instead.
			if (this.panel == null)
				{
				return;
				}

			// The default of 2 here matches the default used when this preference is read back in
			// createComponent and setInput.
			int n = NumberParser.readInt(this.sizeField, 2, 1, 20);
			Preferences2.putInt(GainSmoother.STRINGS[5], n);
			Preferences2.putDouble(GainSmoother.STRINGS[6], this.slider.getValue());
			if (refresh)
				{
				// Skipped when refresh is false, so the public saveSettings() stores the values
				// without notifying listeners.
				notifyChange(this, GainSmoother.STRINGS[7]);
				}
			}

		catch (Exception x1)
			{
			ErrorLogger.log(x1);
			}

		}


	@Override
	public void saveSettings()
		{
		try
			{
			if (this.panel == null)
				{
				return;
				}

			this.saveSettings(false);
			}
		catch(Exception x)
			{
			ErrorLogger.log(x);
			}
		}


	@Override
	public boolean isAvailable()
		{
		return true;
		}


	@Override
	public JComponent createComponent() throws Exception
		{
		try{
			// Builds the widgets only once and returns the same panel on later calls.
			if (this.panel == null)
				{
				this.panel = new BoxPanel(Orientation.Vertical, 0, null);
				double value = Preferences2.getDouble(GainSmoother.STRINGS[6], 50.0);
				// The slider starts at the stored window value, 50.0 by default, and runs from 1.0
				// to 500.0.
				this.slider = new ParamSlider(this, null, GainSmoother.STRINGS[4], 0, value,
				        1.0, 500.0);
				this.slider.setEditable(false);
				FontUtil.applyFontToChildren(this.slider, -1, null, true);
				this.panel.addItem(this.slider, 0);
				FormLayout subPanel = this.panel.addForm(3, 0);
				int n = Preferences2.getInt(GainSmoother.STRINGS[5], 2);
				this.sizeField = new JTextField(Integer.toString(n));
				this.sizeField.addActionListener(this);
				subPanel.addField(1, new JLabel(GainSmoother.STRINGS[3]), this.sizeField);
				this.panel.addSpacing(10);
				}

			}catch(Exception x){
			ErrorLogger.log(x);
			// Logged and then rethrown, so the caller still sees the failure.
			throw x;
		    }
		return this.panel;
		}


	// Scales each sample by the ratio of the windowed envelope sum to the running
	// envelope total, raised to the configured power and floored at 0.2.
	protected void setInput(Dataset2 ds2) throws Exception
		{
		// The abort flag is read once, at entry, and each loop checks this copy.
		boolean bool=Flags.abort;
		try{
		 this.series = ds2;
		 int averageFrames = Preferences2.getInt(GainSmoother.STRINGS[5], 2);
		 double threshold = Preferences2.getDouble(GainSmoother.STRINGS[6], 50.0);
		 for (int i = 0; i < ds2.getChannelCount() ; i++)
			  {
			   Channel2 ch = ds2.getChannel(i);
			   if (ch.hasBuffer())
			     {
			      SampleBuffer buffer = ch.getBuffer();
			      if (this.values == null)
			        {
			         this.values = new float[buffer.getLength()];
			         }
			      if (this.values.length != buffer.getLength())
			        {
			         this.values = new float[buffer.getLength()];
			         }
			      if (this.envelope == null)
			        {
			         this.envelope = new float[buffer.getLength()];
			         }
			      if (this.envelope.length != buffer.getLength())
			        {
			         this.envelope = new float[buffer.getLength()];
			         }
			      buffer.read(this.values);
			      // Window length in samples, at least 2. For example, a threshold of 50 and an
			      // interval of 10 give size 5 and delay 10. A buffer shorter than delay makes the
			      // envelope write throw, and the catch records the failure.
			      int size = Math.max(2, (int) (threshold / buffer.getInterval()));
			      int delay = 2 * size;
			      // Zeroing the first delay entries keeps the earliest samples out of both the
			      // window and the running total.
			      for (int index=0;index<delay;index++)
			          {
				       this.envelope[index] = 0;
				       if(bool) break;
			           }
			      for (int index=delay;index<this.values.length;index++)
			          {
				       this.envelope[index] = Math.abs(this.values[index]);
				       if(bool) break;
			           }
			      double sum = 0;
			      // Starting from a tiny positive value keeps the division below from dividing by
			      // zero while the envelope is still all zeros.
			      double accumulate = 1.0E-40;
			      for (int loopIndex=0;loopIndex<size;loopIndex++)
			          {
				       sum = sum + this.envelope[loopIndex];
				       accumulate = accumulate + this.envelope[loopIndex];
				       if(bool) break;
			           }
			      // Samples before index size are written back unchanged. From index size on, sum
			      // covers the last size envelope entries, and accumulate covers every entry so
			      // far.
			      for (int loopIndex=size;loopIndex<this.values.length;loopIndex++)
			          {
				       sum = sum - this.envelope[loopIndex - size];
				       sum = sum + this.envelope[loopIndex];
				       accumulate = accumulate + this.envelope[loopIndex];
				       double avg = sum / accumulate;
				       avg = Math.pow(avg, averageFrames);
				       double min = 0.2;
				       // For example, with an exponent of 2, a ratio of 0.5 gives a gain of 0.25,
				       // while a ratio of 0.4 gives 0.16, which is raised to the floor of 0.2.
				       avg = Math.max(avg, min);
				       this.values[loopIndex] = this.values[loopIndex] * (float) avg;
				       if(bool) break;
			           }
			      buffer.write(this.values, this.values.length);
			      }
			 if(bool) break;
			  }
		  }
		catch (Exception x)
			{
			ErrorLogger.log(x);
			// Failure is reported through success and errorMessage, not by throwing.
			success = false;
			errorMessage = x.getMessage();
			}
		}


	public int getInputCount()
		{
		return 1;
		}


	/**
	 * Only slot 0 exists, and it is filled once setInput has run.
	 */
	public boolean hasSeries(int index) throws Exception
		{
		try{
			if (index == 0)
				{
				return this.series != null;
				}
			return false;
		    }
		catch(Exception x1){
			throw x1;
		    }
		}


	public String getSeriesName(int index) throws Exception
		{
		try{
			if (index == 0)
				{
				return GainSmoother.STRINGS[10];
				}
			return GainSmoother.STRINGS[9];
		    }catch(Exception x) {
			throw x;
		    }
		}


	@Override
	public Dataset2 getOutput(int index) throws Exception
		{
		try{
			if (index == 0)
				{
				// This is the input dataset itself, whose buffers setInput has already rewritten.
				return this.series;
				}
			return null;
		    }catch(Exception x){
			throw x;
		    }
		}
	}
