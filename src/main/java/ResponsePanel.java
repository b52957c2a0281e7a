/*
 * Settings panel that keeps offset, gain and cutoff in Preferences2 and also acts as a one-output
 * processing stage. createComponent builds three text fields once. Pressing Enter in a field
 * stores the parsed values and fires a change, while saveSettings stores them silently. setInput
 * reads three input columns of each channel of a Dataset2 and fills that channel's curve with 400
 * samples of damped cosine peaks. getOutput(0) then hands back the same data set.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ResponsePanel extends ConfigurablePanel
    implements ActionListener
  {
  /**
   * Last data set given to setInput, kept even when it has no channels.
   */
  protected Dataset2 source=null;
  protected BoxPanel panel=null;
  protected JTextField spareField;
  protected JTextField offsetField;
  protected JTextField gainField;
  protected JTextField cutoffField;

  /**
   * Indices 5, 3 and 2 serve as the preference keys for offset, gain and cutoff, and 3 and 2 are
   * also the gain and cutoff row labels.
   */
  private static final String strings[]=decode(new String[] {
      "","","","","","","","","","","","","","",""
      });

    // Removes the XOR mask from every entry of the string table
  private static String[] decode(String encoded[])
    {
    String out[]=new String[encoded.length];
    for(int k=0; k<encoded.length; ++k)
      {
      char cs[]=encoded[k].toCharArray();
      for(int i=0; i<cs.length; ++i)
        {
        int mask;
        switch(i%5)
          {
          case 0: mask=45; break;
          case 1: mask=15; break;
          case 2: mask=123; break;
          case 3: mask=123; break;
          default: mask=113; break;
          }
        cs[i]=(char)(cs[i]^mask);
        }
      out[k]=new String(cs).intern();
      }
    return(out);
    }

  public ResponsePanel()
    {
    try {
      name=strings[11];
      label=strings[12];
      description=strings[12];
      enabled=true;
      selected=false;
      modified=false;
      }
    catch(Exception e)
      { ErrorLogger.log(e); }
    }

  @Override
  public String getTitle()
    { return(strings[7]); }

  @Override
  public void actionPerformed(ActionEvent e)
    {
    try {
      // Passing true makes applyFields fire a change after storing the values.
      applyFields(true);
      }
    catch(Exception e2)
      { ErrorLogger.log(e2); }
    }

  @Override
  public void saveSettings()
    {
    try {
      applyFields(false);
      }
    catch(Exception e)
      { ErrorLogger.log(e); }
    }

  public void applyFields(boolean flag)
    {
    try {
      // The text fields exist only after createComponent, so before that nothing is stored and the
      // preferences keep their earlier values.
      if(panel==null)return;

      Preferences2.put(strings[5],NumberParser.parse(offsetField,50.0,-9000.0,9000.0));
      Preferences2.put(strings[3],NumberParser.parse(gainField,2500.0,600.0,9000.0));
      Preferences2.put(strings[2],NumberParser.parse(cutoffField,6000.0,1000.0,25000.0));
      // Only actionPerformed passes true, so saveSettings and setInput store the values without
      // notifying listeners.
      if(flag)
        fireChange(this,strings[8]);
      }
    catch(Exception e2)
      { ErrorLogger.log(e2); }
    }

  @Override
  public boolean isAvailable() { return(true); }

  @Override
  public javax.swing.JComponent createComponent()
      throws Exception
    {
    try {
      if(panel==null)
        {
        // Built only on the first call; later calls return the same panel.
        panel = BoxPanel.create(3,null);

        double gain=Preferences2.get(strings[3],2.4e3);
        double cutoff=Preferences2.get(strings[2],6e3);
        double offset=Preferences2.get(strings[5],0.0);

        offsetField=new JTextField(Double.toString(offset));
        gainField=new JTextField(Double.toString(gain));
        cutoffField=new JTextField(Double.toString(cutoff));

        offsetField.addActionListener(this);
        gainField.addActionListener(this);
        cutoffField.addActionListener(this);

        FormLayout layout;
        layout=panel.addForm(3,strings[10],0);
        int row = 0;
        layout.addRow(row++,new JLabel(strings[9]),offsetField);
        layout.addRow(row++,new JLabel(strings[3]),gainField);
        layout.addRow(row++,new JLabel(strings[2]),cutoffField);

        panel.addSpacing(10);

        // Stores the values straight away, so the preferences hold the parsed field values from
        // the first display on.
        saveSettings();
        }

      return panel;
      }
    catch(Exception e)
      { ErrorLogger.log(e);
        throw e; }
    }

    // Fill the response curve of every channel of the data set
    // from three of its columns
  protected void setInput(Dataset2 source_)
      throws Exception
    {
	boolean flag=Bounds2.debugEnabled;
    try {
      // Stored before the size check, so an empty set is still returned by getOutput while no
      // curve is touched.
      source = source_;
      if(source_.size()<1)
        return;

      // Pulls the current field text into the preferences, if the panel exists, so the reads below
      // see it.
      applyFields(false);

      double gain=Preferences2.get(strings[3],2.4e3);
      double cutoff=Preferences2.get(strings[2],6e3);
      double offset=Preferences2.get(strings[5],0.0);

      // For example, gain 2400 and cutoff 6000 give sqrt(36e6−5.76e6)/14.4e6 ≈ 5499/14.4e6 ≈
      // 3.82e-4. If cutoff is below gain, the root is of a negative number and q is NaN. zpz then
      // becomes NaN and the second peak is never added.
      double q=Math.sqrt(cutoff*cutoff-gain*gain)/(cutoff*gain);

      int inx_first=source_.getColumns().find(strings[0],strings[5]);
      int inx_second=source_.getColumns().find(strings[6],strings[5]);
      int inx_signal=source_.getColumns().find(strings[4],strings[1]);

      // Samples lie at j·dx·1e-3, so the 400 samples span 0 to 1.596 in zpsd units, while the
      // curve step is set to dx itself.
      float dx=4.0f;
      int n=400;
      // Allocated once and refilled from zero for each channel.
      float data[]=new float[n];

      for(int ichan=0; ichan<source_.size(); ++ichan)
        {
        Channel2 chan=source_.getChannel(ichan);

        double first=chan.getInputs().getValue(inx_first);
        double second=chan.getInputs().getValue(inx_second);
        double signal=chan.getInputs().getValue(inx_signal);

        // Offset removal is floored at 1.0; with an offset of 50, a reading of 30 becomes 1.0
        // before scaling by q.
        first=Math.max(1.0,first-offset);
        second=Math.max(1.0,second-offset);

        first*=q;
        second*=q;

        // For example, signal 1200 with gain 2400 puts the first peak at 0.5; with cutoff 6000,
        // zpz is 0.2 plus the two scaled readings.
        double zpsd=signal/gain;
        double zpz=signal/cutoff+first+second;

        for(int j=0; j<n; ++j)
          {
          data[j]=0.0f;
          float z,value;
            // First peak, at zpsd
          z=(float)Math.abs(zpsd-((double)j)*1e-3*dx);
          // Each peak is 3 at its centre and its envelope falls by a factor of e every 0.012 away
          // from it, while the cosine oscillates on a 0.007 scale.
          value=3.0f*(float)(Math.cos(z/0.007f)*Math.exp(-z/0.012f));
          data[j]+=value;

            // Second peak, only when it lies before the first
          if(zpz<zpsd)
            {
            float z2,value2;
            z2=(float)Math.abs(zpz-((double)j)*1e-3*dx);
            value2=3.0f*(float)(Math.cos(z2/0.007f)*Math.exp(-z2/0.012f));
            data[j]+=value2;
            }
          // With the debug flag set, the sample loop stops after the first sample and the channel
          // loop after the first channel.
          if(flag)
            break;
          }

        chan.getCurve().setData(data,n);
        chan.getCurve().setOrigin(0.0f);
        chan.getCurve().setStep(dx);
    	 if(flag)
        	break;
        }
      }
    catch(Exception e)
      { ErrorLogger.log(e);
        // Errors are reported through success and errorMessage rather than thrown, so callers must
        // check them.
        success=false;
        errorMessage=e.getMessage(); }
    }                    


  public int getKind()
    { return(1); }

  /**
   * Only output index 0 exists, and it becomes available once setInput has been called.
   */
  public boolean hasSource(int inx)
      throws Exception
    {
    try {
      if(inx!=0)
        return(false);
      return(source!=null); }
    catch(Exception e)
      { throw e; }
    }

  public String getLabel(int inx)
      throws Exception
    {
    try {
      if(inx==0)
        return(strings[14]);
      }
    catch(Exception e)
      { throw e; }
    return(strings[13]);
    }

  @Override
  public Dataset2 getOutput(int inx)
      throws Exception
    {
    try {
      // Returns the input set itself, whose channel curves setInput filled in place.
      if(inx==0)
        return(source);
      return(null);
      }
    catch(Exception e)
      { throw e; }

    }


  }
