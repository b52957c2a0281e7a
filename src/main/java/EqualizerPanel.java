/*
 * A signal-filter panel that keeps ten frequency bands and a gain-like value, then runs a Mixer
 * over its input. createComponent builds a form with one gain field and ten rows of two band
 * fields, filled from Preferences2 or from defaults. saveSettings parses those fields back into
 * Preferences2, so it stores nothing until the form exists. setInput saves the fields, loads the
 * bands into the Mixer and processes the whole dataset. The input buffer is then exposed as the
 * single output channel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EqualizerPanel extends ConfigurablePanel implements  ActionListener
 {

  /**
   * The last dataset given to setInput. It is also what hasBuffer and getOutput report for channel
   * 0.
   */
  protected Dataset2 buffer=null;

  protected  BoxPanel panel=null;

  public EqualizerPanel()
  {
    try
    {
      name=strings[1];
      description=strings[0];
      category=strings[2];
      producesData=false;
      enabledByDefault=false;
      optionsVisible=true;
    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }


  @Override
  public String getTitle()
  {
    return strings[4];
  }





  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // Pressing Enter in any field saves with refresh on, which fires an event after the values
      // are stored.
      saveSettings(true);
    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }



  protected  ArrayList<JTextField> lowFields;
  protected  ArrayList<JTextField> highFields;
  protected  JTextField gainField;


  public void saveSettings(boolean refresh)
  {
      boolean b= Bounds2.debugEnabled;

    try
    {
      // Before createComponent the field references are null, so there is nothing to read and the
      // call returns.
      if (panel==null)
       return;
       double v=NumberParser.parse(gainField , 3000,1000,6000);
      Preferences2.putDouble(strings[3],v);

      double last=500;
      int i=0;
      while (i<bandCount)
      {
         // The bounds move with the previous band. The arguments after the field are last+100,
         // last+10 and last+5000. For the first band, with last at 500, they are 600, 510 and
         // 5500. If that band's value is 800, the next band gets 900, 810 and 5800.
         double v0= NumberParser.parse(lowFields.get(i),last+100,last+10,last+5000);
         double v1=NumberParser.parse(highFields.get(i),400,10,5000);


         Preferences2.putDouble(""+Integer.toString(i),v0);
         Preferences2.putDouble(""+Integer.toString(i),v1);
        last=v0;
        i=i+ 1;
        if (b) break;
      }
      if (refresh)
      {
        try
        {
          fireEvent(this,strings[9] );
        }
        catch(Exception ex)
        {
          // The rethrown exception reaches the outer catch, which only logs it.
          throw ex;
        }
      }
    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void saveSettings()
  {
    try
    {
      saveSettings(false);
    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }


  @Override
  public boolean isAvailable()
  {
    return true;
  }

  /**
   * Shared by the form, the save loop and the Mixer setup, so all three always cover the same
   * number of bands.
   */
  protected static final int bandCount=10;

  @Override
  public JComponent createComponent() throws Exception
  {
    boolean b= Bounds2.debugEnabled;
    try
    {
      if (panel==null)
      {
        int spacing=3;
        panel= BoxPanel.create(spacing,null);

        // 3000 is used when nothing has been stored yet, which matches the default parse value in
        // saveSettings.
        double v=Preferences2.getDouble(strings[3],3000);
        gainField= new JTextField(Double.toString(v));
        gainField.addActionListener(this);
        panel.addLabeledField(new JLabel(strings[7]),0,gainField,10);

        lowFields= new ArrayList<JTextField>();
        highFields= new ArrayList<JTextField>();

        int i=0;
        while (i<bandCount)
        {
          // The default low value rises with the band index: band 0 gets 5000 and band 9 gets
          // 9500.
          double v0= Preferences2.getDouble(""+Integer.toString(i),5000+500*i);
          double v1= Preferences2.getDouble(""+Integer.toString(i),1000);
          lowFields.add(new JTextField(Double.toString(v0)));
          highFields.add( new JTextField(Double.toString(v1)));
          i=i+ 1;
          if (b) break;
        }

        int lineIndex=0;
        FormLayout fo= panel.addForm( 0,null,0 );
        fo.addRow(lineIndex++, new JLabel(""),new JLabel(strings[5]),new JLabel(strings[6]));
        i=0;
        while (i<bandCount)
        {
          lowFields.get(i).addActionListener(this);
          highFields.get(i).addActionListener(this);
          fo.addRow( lineIndex++,  new JLabel(strings[8]+ Integer.toString(i+1)),lowFields.get(i),highFields.get(i));
          i=i+ 1;
          if (b) break;
        }
        panel.addSpace(10);

 FontUtil.applyFontToChildren(panel,-2,null, true);
        // Writes the parsed, bounded values back right after the form is built, without firing the
        // refresh event.
        saveSettings();
      }
      return panel;

    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  protected  Mixer bandProcessor= new Mixer();


  protected void setInput(Dataset2 buffer_) throws Exception
  {
    boolean b= Bounds2.debugEnabled;
    try
    {
      buffer=buffer_;
      // An empty input is still kept as the output buffer, but no band processing happens.
      if (buffer_.size()<1)
        return;
      saveSettings(false);
      
      double v=Preferences2.getDouble(strings[3],3000);
       double bandWidth=4;

      // The value is rounded to the nearest integer. The default 3000 divided by 4 gives 750. A
      // value of 3002 gives 750.5, plus 0.5, which truncates to 751.
      int subSample=(int) (0.5+v/bandWidth);

      // The band count must be set before the setBand calls and before prepare runs.
      bandProcessor.setBandCount(bandCount);
      int i=0;
      while (i<bandCount)
      {
        double v0= Preferences2.getDouble(""+Integer.toString(i),5000+500*i);
        double v1= Preferences2.getDouble(""+Integer.toString(i),1000);
        bandProcessor.setBand(i,v1,v0);
        i=i+ 1;
        if (b) break;
      }
      bandProcessor.prepare();

      int max=buffer.size();

      bandProcessor.process(buffer,max,100000,0,(float)bandWidth,subSample);
   }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
      // The failure is reported through the inherited success and errorMessage fields instead of
      // being thrown.
      success=false;
      errorMessage=ex.getMessage();
    }
  }

  public int getChannelCount() 
  {
    return 1;    
  }

  public boolean hasBuffer(int channelIndex) throws Exception
  {
    try
    {
      switch (channelIndex)
      {
        case 0:
          return buffer!=null;
        default:
          return false;
      }
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }


  public String getUnit(int channelIndex) throws Exception
  {
      try
      {
            switch (channelIndex)
            {
              case 0:
                return strings[10];
            }

      }
      catch(Exception ex)
      {
        throw ex;
      }
    // Channel 0 gets strings[10]. Every other index falls through to strings[11].
    return strings[11];
  }


  @Override
  public Dataset2 getOutput(int channelIndex) throws Exception
  {
    try
    {
      switch (channelIndex)
      {
        case 0:
          return  buffer;
        default:
          return null;
      }
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }


  private static final String[] strings = new String[12];

  static {
    // each entry is masked by XOR with a key that repeats every five characters
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
    int[] key = { 47, 61, 79, 101, 106 };
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      while (pos < chars.length)
      {
        chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
        pos++;
      }
      strings[index] = new String(chars).intern();
    }
  }
}
