/*
 * Configures and runs a per-channel peak measure on a dataset, with options kept in Preferences2
 * under keys taken from the static strings table. createComponent builds the widgets once: a rate
 * slider plus two groups, each a checkbox and a text field. Widget actions go to
 * saveSettings(true), which writes all five preferences and notifies listeners. setInput reads the
 * stored preferences rather than the widgets. It stores 100 times settings.compute per buffered
 * channel in a new column and marks channels over the threshold. It then runs calculator.apply and
 * ORs both marks into an existing flag column. The processed dataset is the only output, at index
 * 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PeakDetectorPanel extends ConfigurablePanel
  implements Configurable, ActionListener {

  protected SettingsModel settings = new SettingsModel();
  protected Dataset2 dataset = null;
  /**
   * Scratch sample array reused across channels and calls; it is reallocated only when a buffer's
   * size differs.
   */
  protected float[] samples = null;

  protected BoxPanel panel;
  
  protected ParamSlider slider;
  
  protected JCheckBox  enableBox;
  protected JTextField thresholdField;

  protected JCheckBox extraBox;
  protected JTextField durationField;

  /**
   * Receives the dataset after the per-channel pass, with the extra-enable flag and duration
   * preferences.
   */
  protected Calculator calculator = new Calculator();
  
  /**
   * Shared by all instances; when true, each channel loop in setInput stops after its first
   * channel.
   */
  public static boolean processing;

  /**
   * Twenty-three interned strings built once at class load, supplying preference keys, column
   * names, widget labels and messages by fixed index; every use of a key must keep the same index.
   */
  private static final String[] strings;
  
  static
  {
    String[] s = new String[23];
    String d = "", t;
    // state starts at -1, so the first pass takes the default branch into slot 0; each later state
    // n writes slot n+1.
    int i = 0, state = -1, n;
    char c, k;
    LOOP: for (;;)
    {
      t = d;
      char[] c_arr = t.toCharArray();
      int j = 0;
      n = c_arr.length;
      // XOR-decode with a rotating five-value key; the first character is always processed
      while (j < n)
      {
        c = c_arr[j];
        switch (j % 5)
        {
          case 0: k = ';'; break;
          case 1: k = '`'; break;
          case 2: k = 'F'; break;
          case 3: k = 'G'; break;
          default: k = '<';
        } 
        c_arr[j] = (char)((int)c ^ (int)k);
        j++;
      }
      String s2 = new String(c_arr).intern();
      // Trace: default fills s[0] and sets i=1, state 0 fills s[1] and sets i=2, and so on until
      // state 21 fills s[22] and publishes the array.
      switch (state)
      {
        case 0: 
          s[i] = s2; 
          i = 2; 
          d = ""; 
          state = 1; 
        continue LOOP; 
        case 1: 
          s[i] = s2; 
          i = 3; 
          d = ""; 
          state = 2; 
        continue LOOP; 
        case 2: 
          s[i] = s2; 
          i = 4; 
          d = ""; 
          state = 3; 
        continue LOOP; 
        case 3: 
          s[i] = s2; 
          i = 5; 
          d = ""; 
          state = 4; 
        continue LOOP; 
        case 4: 
          s[i] = s2; 
          i = 6; 
          d = ""; 
          state = 5; 
        continue LOOP; 
        case 5: 
          s[i] = s2; 
          i = 7; 
          d = ""; 
          state = 6; 
        continue LOOP; 
        case 6: 
          s[i] = s2; 
          i = 8; 
          d = ""; 
          state = 7; 
        continue LOOP; 
        case 7: 
          s[i] = s2; 
          i = 9; 
          d = ""; 
          state = 8; 
        continue LOOP; 
        case 8: 
          s[i] = s2; 
          i = 10; 
          d = ""; 
          state = 9; 
        continue LOOP; 
        case 9: 
          s[i] = s2; 
          i = 11; 
          d = ""; 
          state = 10; 
        continue LOOP; 
        case 10: 
          s[i] = s2; 
          i = 12; 
          d = ""; 
          state = 11; 
        continue LOOP; 
        case 11: 
          s[i] = s2; 
          i = 13; 
          d = ""; 
          state = 12; 
        continue LOOP; 
        case 12: 
          s[i] = s2; 
          i = 14; 
          d = ""; 
          state = 13; 
        continue LOOP; 
        case 13: 
          s[i] = s2; 
          i = 15; 
          d = ""; 
          state = 14; 
        continue LOOP; 
        case 14: 
          s[i] = s2; 
          i = 16; 
          d = ""; 
          state = 15; 
        continue LOOP; 
        case 15: 
          s[i] = s2; 
          i = 17; 
          d = ""; 
          state = 16; 
        continue LOOP; 
        case 16: 
          s[i] = s2; 
          i = 18; 
          d = ""; 
          state = 17; 
        continue LOOP; 
        case 17: 
          s[i] = s2; 
          i = 19; 
          d = ""; 
          state = 18; 
        continue LOOP; 
        case 18: 
          s[i] = s2; 
          i = 20; 
          d = ""; 
          state = 19; 
        continue LOOP; 
        case 19: 
          s[i] = s2; 
          i = 21; 
          d = ""; 
          state = 20; 
        continue LOOP; 
        case 20: 
          s[i] = s2; 
          i = 22; 
          d = ""; 
          state = 21; 
        continue LOOP; 
        case 21: 
          s[i] = s2; 
          strings = s; 
          break LOOP; 
        default: 
          s[i] = s2; 
          i = 1; 
          d = ""; 
          state = 0; 
        continue LOOP; 
      } 
    } 
  } 

  

   public PeakDetectorPanel()
  {
    try
    {
       // Identity texts come from table slots 17 to 19; a failure here is logged and leaves the
       // panel constructed.
       name = strings[17]; 
       category = strings[18]; 
       description = strings[19]; 
       active = true; 
    }
    catch ( Exception localException )
    {
      ErrorLogger.log(localException);
    }
  }
  
  
  
  @Override
  public String getTitle()
  {
    return strings[22];
  }
  
  
  /**
   * Persists every widget value in one pass; the flag decides whether listeners are told, with
   * strings[3] as the message.
   */
  protected void saveSettings(boolean paramBoolean)
  {
    try
    {
      Preferences2.put(strings[2], slider.getValue());
      
      // The parse fallbacks differ from the defaults used elsewhere: 10.0 here against 20.0 in
      // createComponent, and 100.0 for duration against 150.0 in createComponent and setInput.
      double d1 = NumberParser.parse(thresholdField, 10.0D, 0.01D, 100.0D);
       Preferences2.put(strings[0], d1); 
       Preferences2.put(strings[5], enableBox.isSelected()); 
       Preferences2.put(strings[4], extraBox.isSelected()); 
      double d2 = NumberParser.parse(durationField, 100.0D, 10.0D, 3000.0D);
      try
      {
         Preferences2.put(strings[1], d2); 
        if (paramBoolean) { notifyListeners(this, strings[3]);
        }
        return;
      }
      catch (Exception localException2)
      {
        // Rethrown to the outer handler, so any failure is logged and skips the notification.
        throw localException2;
      }
    }
    catch ( Exception localException1 )
    {
      ErrorLogger.log(localException1);
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    try
    {
      saveSettings(true);
    }
    catch ( Exception localException )
    {
      ErrorLogger.log(localException);
    }
  }
  
  public void onUpdate(Object paramObject)
  {
    try
    {
      saveSettings(true);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  @Override
  public void saveSettings()
  {

    try
    {

      // Before createComponent the widget fields are still null, so there is nothing to read and
      // nothing is saved.
      if (panel == null)
      {
        return;
      }
      saveSettings(false);
    }
    catch ( Exception localException1 )
    {
      ErrorLogger.log(localException1);
    }
  }
  
  @Override
  public boolean isAvailable()
  {
    return true;
  }
  
  @Override
  public JComponent createComponent()
    throws Exception
  {
    try
    {
      // Widgets are built only on the first call; later calls return the same panel with the
      // values it already holds.
      if (panel == null)
      {
        panel = new BoxPanel(Orientation.Vertical, 0, null);
        
        double d1 = Preferences2.get(strings[2], 100.0D);
        
        // Seeded from the stored rate (default 100), with 12 and 2000 passed as the slider's range
        // arguments; it is not user-editable.
        slider = new ParamSlider(this, null, strings[12], 0, d1,
          12.0D, 2000.0D);
        slider.setEditable(false);
        FontUtil.applyFontToChildren(slider, -1, null, true);
        panel.addItem(slider, 0);
        
        BoxPanel localBoxPanel = panel.addGroup(0, strings[16], 0);
        
        boolean bool1 = Preferences2.get(strings[5], true);
        
        enableBox = new JCheckBox(strings[15]);
        enableBox.setSelected(bool1);
        enableBox.addActionListener(this);
        localBoxPanel.addItem(enableBox, 0);
        
        double d2 = Preferences2.get(strings[0], 20.0D);
        
        // Passing this registers the panel for the field's actions, so edits reach
        // saveSettings(true).
        thresholdField = localBoxPanel.addTextField(strings[10], 
         Double.toString(d2), this);


        
        localBoxPanel = panel.addGroup(0, strings[11], 0);
        
        boolean bool2 = Preferences2.get(strings[4], true);
        
        extraBox = new JCheckBox(strings[14]);
        extraBox.setSelected(bool2);
        extraBox.addActionListener(this);
        localBoxPanel.addItem(extraBox, 0);
        
        double d3 = Preferences2.get(strings[1], 150.0D);
        
        durationField = localBoxPanel.addTextField(strings[13], 
           Double.toString(d3), this);

        
        durationField.addActionListener(this);
        
        panel.addGap(10);
      }
      return panel;
    }
    catch ( Exception localException2)
    {
      ErrorLogger.log(localException2);
      // Logged and then rethrown, so the caller still sees the failure.
      throw localException2;
    }
  }
  
   /**
    * These setters write only the preference; built widgets are not touched and keep their values.
    */
   public void setRate(double paramDouble)
  {
    try
    {
      Preferences2.put(strings[2], paramDouble);
    }
    catch ( Exception localException )
    {
      ErrorLogger.log(localException);
    }
  }
  
   public void setThreshold(double paramDouble)
  {
    try
    {
      Preferences2.put(strings[0], paramDouble);
    }
    catch ( Exception localException )
    {
      ErrorLogger.log(localException);
    }
  }
  
   public void setEnabled(boolean paramBoolean)
  {
    try
    {
      Preferences2.put(strings[5], paramBoolean);
    }
    catch ( Exception localException )
    {
      ErrorLogger.log(localException);
    }
  }
  
  
  public void setExtraEnabled(boolean paramBoolean)
  {
    try
    {
      Preferences2.put(strings[4], paramBoolean);
    }
    catch ( Exception localException )
    {
      ErrorLogger.log(localException);
    }
  }
  
  protected void setInput(Dataset2 paramDataset)
    throws Exception
  {
    // Snapshot of the shared processing flag, used by both channel loops and by the toggle at the
    // end.
    boolean paramDataset3 = processing;

    try
    {
      dataset = paramDataset;
      
      double dOne = Preferences2.get(strings[2], 100.0D);
      
      double dTwo = Preferences2.get(strings[0], 10.0D);
      
      boolean bool = Preferences2.get(strings[5], true);
      
      int i;

      // A rate with absolute value under 4 rejects the run before any column is added; the dataset
      // is still kept as output.
      if (Math.abs(dOne) < 4.0D)
      {
        success = false;
        errorMessage = strings[8];
        return;
      }
      
      // Adds one Double column; its index k is written into each buffered channel below.
      int k = paramDataset.getColumns().addColumn(strings[6], strings[7], ColumnType.Double);
      
      for (int q = 0; q < paramDataset.getChannelCount(); q++)
      {
        Channel2 localChannel = paramDataset.getChannel(q);
        

        if (localChannel.hasBuffer())
        {
          SampleBuffer localSampleBuffer = localChannel.getBuffer();
          
          // The first buffer sizes the array; a later buffer of a different size replaces it, so
          // one array serves all channels.
          if (samples == null)
          {
            samples = new float[localSampleBuffer.size()];
          }
          


          if (samples.length != localSampleBuffer.size())
          {
            samples = new float[localSampleBuffer.size()];
          }
          
          localSampleBuffer.read(samples);
          
          // Window length in samples, truncated: rate 100 with spacing 0.5 gives 200, with spacing
          // 3 gives 33.
          i = (int)(dOne / 
            localSampleBuffer.getSpacing());
          
          // A compute result of 0.25 stores 25, which exceeds a threshold of 20 and marks the
          // channel when enabled.
          float f = 100.0F * 
            settings.compute(samples, i);
          
          try
          {
            localChannel.getValues().set(k, f);
            // Reset on every buffered run so a channel marked earlier is cleared when it no longer
            // exceeds the threshold.
            localChannel.thresholdMarked = false;
            
            if ((bool) && (f > dTwo))
            {
              localChannel.thresholdMarked = true;
            }
          }
          catch ( Exception localException2)
          {
            throw localException2;
          }
        }
        // Breaks after the first channel when processing was set at entry.
        if (paramDataset3)
          break;
      }
      double d = Preferences2.get(strings[1], 150.0D);
      
      boolean d1 = Preferences2.get(strings[4], true);
      


      calculator.apply(paramDataset, d1, 
        d);
      
      boolean bool2; 
      Channel2 localChannel;
      // Only runs when the dataset already has the flag column; the marks are ORed in, so a set
      // flag is never cleared here.
      if (paramDataset.getColumns().hasColumn(strings[6], strings[9])) { int modeColumn = paramDataset.getColumns().indexOf(strings[6], strings[9]);
        

        for (int q = 0; q < paramDataset.getChannelCount(); q++) {
          localChannel = paramDataset.getChannel(q);
          bool2 = localChannel.getValues().getFlag(modeColumn);
          if (bool) {
            // Each mark contributes only when its checkbox preference is on.
            bool2 = (bool2) || (localChannel.thresholdMarked);
          }
          if (d1) {
            bool2 = (bool2) || (localChannel.extraMarked);
          }
          
          localChannel.getValues().set(modeColumn, bool2);
          if (paramDataset3) { 
            break;
          }
        }
      }
    }
    catch ( Exception localException1 )
    {
      // Any failure, including one rethrown from a channel write, stops the run, is logged, and
      // reports its message through errorMessage with success false.
      ErrorLogger.log(localException1);
      
      success = false;
      errorMessage = localException1.getMessage();
    }
    // With AppContext3.state nonzero, the shared flag becomes the negation of the entry snapshot,
    // even after a failure or early return.
    if (AppContext3.state != 0)
    {
      processing = paramDataset3 ^ true;
    }
  }
  
  public int getDimension()
  {
    return 1;
  }
  
  public boolean hasData(int paramInt)
    throws Exception
  {

      // Only index 0 can have data, and only after setInput has stored a dataset.
      if (paramInt != 0) { return false;
      }
      try
      {
        return dataset != null;
      }
      catch ( Exception localException )
      {
        throw localException;
      }
  }
  
  public String getLabel(int paramInt)
    throws Exception
  {
    try
    {
      // Index 0 gets the label in slot 21; every other index gets slot 20.
      if (paramInt == 0) {
        return strings[21];
      }
    }
    catch (Exception localException)
    {
      throw localException;
    }
    
    return strings[20];
  }
  
 
  @Override
  public Dataset2 getOutput(int paramInt)
    throws Exception
  {
    try
    {
      // The single output is the same dataset object setInput received and changed in place.
      if (paramInt == 0) {
        return dataset;
      }
    }
    catch (Exception localException)
    {
      throw localException;
    }
    
    return null;
  }
}
