/*
 * A data source panel that reads samples from up to two listed files in fixed-size chunks. Its
 * two-row form of checkbox, path and type rewrites a stored path list on every change.
 * isConfigured opens each listed path as a SegyFile, keeps the valid files that have samples,
 * attaches an optional attribute table and resets the read cursors. Each hasNext call then fills
 * one shared output buffer, moving to the next file when the current one is used up. next only
 * hands that buffer out, so isConfigured must run before hasNext, and hasNext before next.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SourcePanel extends ConfigurablePanel implements Configurable,ActionListener, ItemListener
{

  protected int lastStart=-999999;
  protected int lastEnd=-999999;
  protected Dataset2 currentBuffer=null;
  protected float[] floatBuffer=null;

  protected BoxPanel panel;
  protected JTextField pathField;
  protected JComboBox<String> typeCombo;
  protected JCheckBox enabledBox;

  protected JTextField secondPathField;
  protected JComboBox<String> secondTypeCombo;
  protected JCheckBox secondEnabledBox;

 protected ArrayList<String> pathList;

  /**
   * Valid files with at least one sample, in the order of the path list.
   */
  protected ArrayList<SegyFile> tracks=new ArrayList<SegyFile>();

  /**
   * The sum of getSampleCount over the kept files. It is the denominator of getProgress.
   */
  protected long totalBytes=0;

  /**
   * Loaded from the path stored by setFilePath, when that file exists, and set on every kept
   * track.
   */
  protected AttributeTable fileQueue=new AttributeTable();


  /**
   * The index of the next sample to request within the current track.
   */
  protected int trackOffset=0;
  
  protected int trackIndex=0;
  
  /**
   * The running total of outputBuffer sizes after each read. It is the numerator of getProgress.
   */
  protected long bytesRead=0;
  
  /**
   * Each read requests this many sample indices, so one chunk covers 1000 samples.
   */
  protected int[] chunk=new int[1000];
  protected Dataset2 outputBuffer=new Dataset2();

  public boolean active=true;


  public SourcePanel()
  {
    try
    {
      name=strings[10];
      description=strings[11];
      category=strings[9];
      producesData=true;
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
    return strings[12];
  }

  
  /**
   * Appends to the same stored list that isConfigured reads and updateDisplay rebuilds.
   */
  public void addEntry(String filePath)
  {
    try
    {
      Preferences2.getList(strings[14]).add(filePath);
    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void setFilePath(String filePath)
  {
    try
    {
      Preferences2.putString(strings[13],filePath);
    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public boolean isConfigured()
  {
    boolean b= ModeSequencePlugin.debug;
    try
    {
      // The attribute table is loaded only when a path is stored and the file exists. A missing
      // file is skipped quietly.
      if (Preferences2.contains(strings[13]))
      {
        String fn=Preferences2.getString(strings[13],"");
        try
        {
            if (FileUtils.exists(fn))
              fileQueue.load(fn);
        }
        catch(Exception ex)
        {
          throw ex;
        }
      }


      pathList=Preferences2.getList(strings[14]);
      tracks.clear();
      totalBytes=0;

      // Any exception from opening or checking a file leaves this loop. The outer catch logs it
      // and isConfigured returns false.
      for(String s:pathList)
      {
        try
        {
          SegyFile t=new SegyFile();
          t.open(s);
          try
          {
            if (t.isValid())
            {
              // Files that are valid but have no samples are left out of tracks and out of the
              // total.
              if (t.getSampleCount()>0)
              {
                try
                {
                  totalBytes+=t.getSampleCount();
                  tracks.add(t);
                  t.setAttributes(fileQueue);
                }
                catch(Exception ex)
                {
                  throw ex;
                }
              }
            }
          }
          catch(Exception ex)
          {
            throw ex;
          }
        }
        catch(Exception ex)
        {
          throw ex;
        }
        if (b) break;
      }
       
      try
      {
        // The cursors reset so that iteration always starts again at the first sample of the first
        // track.
        trackIndex=0;
        trackOffset=0;
        bytesRead=0;
        return  (totalBytes>0);
      }
      catch(Exception ex)
      {
        throw ex;
      }
    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
      return false;
    } 
  }

  @Override
  public boolean hasNext()
  {
    boolean b= ModeSequencePlugin.debug;
    try
    {
      // The buffer is reset before any check, so a false return leaves no old chunk in it.
      outputBuffer.reset(false);

      if (totalBytes<1)
        return false;

      if (trackIndex>=tracks.size())
        return false;
      SegyFile t=tracks.get(trackIndex);

      // Moves past used-up tracks. For a track of 2500 samples, chunks start at offsets 0, 1000
      // and 2000. After that the offset is 3000, which moves on to the next track at offset 0.
      while (trackOffset>= t.getSampleCount())
      {
        trackIndex++;
        if (trackIndex>=tracks.size())
          return false;

        t=tracks.get(trackIndex);
        trackOffset=0;
        if (b) break;
      }
      
      // Downstream code can read the path of the file the current chunk came from.
      AppState2.properties.clear();
      AppState2.properties.put(strings[15],t.getPath());
      
      // consecutive sample indices starting at the current track offset
      int i=0;
      while (i<chunk.length)
      {

        chunk[i]=  i+trackOffset;
        i=i+ 1;
        if (b) break;
      }

      t.read(outputBuffer, chunk,chunk.length,true,true);
      // The amount actually read is counted here, while trackOffset always advances by the full
      // chunk length.
      bytesRead+= outputBuffer.size();
      trackOffset+=chunk.length;
      return true;

    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
    }
    return false;
  }

  @Override
  public double getProgress()
  {
    if  (totalBytes>0)
    {
      // Multiplying by 100 as a double first keeps the fraction. For example, 1000 read out of
      // 5000 gives 20.0.
      double v=(( (double)100)*bytesRead)/ totalBytes;
    return v;
    }
    else
      return 0;
  }


  @Override
  public Dataset2 next()
  {
    // The same buffer object is returned every time. Its contents come from the latest hasNext
    // call.
    return  outputBuffer;
    
  }

  public   void onUpdate(Object o)
  {
  }



  @Override
  public void saveSettings()
  {
    try
    {
      // The form fields are null until createComponent runs, so there is nothing to save before
      // then.
      if (panel==null)
        return;
      updateDisplay(false);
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


  @Override
  public JComponent createComponent() throws Exception
  {
    try
    {
      if (panel== null)
      {
        // The form is built once. Later calls return the same panel.
        panel= new BoxPanel(Orientation.Vertical,0,null);

        pathField=new JTextField("");
        pathField.addActionListener(this);
        typeCombo= new JComboBox<String>();
        typeCombo.addItem(ColumnType.Int.Description);
        typeCombo.addItem(ColumnType.Short.Description);
        typeCombo.setSelectedIndex(0);
        typeCombo.addItemListener(this);
        enabledBox=new JCheckBox(strings[6]);
        enabledBox.setSelected(true);
        // The first row's checkbox stays checked and cannot be changed, so its path is used
        // whenever it is not empty.
        enabledBox.setEnabled(false);
        enabledBox.addActionListener(this);

        secondPathField=new JTextField("");
        secondPathField.addActionListener(this);
        secondTypeCombo= new JComboBox<String>();
        secondTypeCombo.addItem(ColumnType.Int.Description);
        secondTypeCombo.addItem(ColumnType.Short.Description);
        secondTypeCombo.setSelectedIndex(0);
        secondTypeCombo.addItemListener(this);
        secondEnabledBox=new JCheckBox(strings[6]);
        // The second row starts unchecked and can be switched on by the user.
        secondEnabledBox.setSelected(false);
        secondEnabledBox.setEnabled(true);
        secondEnabledBox.addActionListener(this);

         int line=0;
        FormLayout fo= panel.addForm( 0,strings[4],0 );
        fo.addRow(line++, new JLabel(""),new JLabel(strings[0]),new JLabel(strings[2]),new JLabel(strings[3]));
          fo.addRow(line++,  new JLabel(strings[1]),enabledBox,pathField,typeCombo);
          fo.addRow(line++,  new JLabel(strings[5]),secondEnabledBox,secondPathField,secondTypeCombo);


        FontUtil.applyFontToChildren(panel,-2,null,true);
        panel.addSpace(10);
      }
      return panel;
        }
        catch(Exception ex)
        {
          ErrorLogger.log(ex);
          throw ex;
        }
  }


  // The paths of the rows switched on become the list of files read.
  protected void updateDisplay(boolean active)
  {
    // The stored list is cleared and refilled in place, first row before second. Empty paths are
    // never added.
    ArrayList<String> list=Preferences2.getList(strings[14]);
    list.clear();
    if (enabledBox.isSelected() && !pathField.getText().isEmpty())
      list.add(pathField.getText());
    if (secondEnabledBox.isSelected() && !secondPathField.getText().isEmpty())
      list.add(secondPathField.getText());
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    try
    {
      // Any change to a type combo rebuilds the path list.
      updateDisplay(true);
    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }



  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // Pressing Enter in a path field or clicking a checkbox rebuilds the path list the same way.
      updateDisplay(true);
    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }


  protected void setInput(Dataset2 buffer) throws Exception
  {
    try
    {
        // The stored buffer is what hasBuffer and getOutput report for channel 0.
        currentBuffer= buffer;
    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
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
          return currentBuffer!=null;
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
          return strings[8];
      }

      }
      catch(Exception ex)
      {
        throw ex;
      }
    // Channel 0 returns strings[8]. Every other index falls through to strings[7].
    return strings[7];
  }


  @Override
  public Dataset2 getOutput(int channelIndex) throws Exception
  {
    try
    {
    switch (channelIndex)
    {
      case 0:
        return currentBuffer;
      default:
        return null;
    }
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }

  private static final String[] strings = new String[16];

  static {
    // each entry is masked by XOR with a key that repeats every five characters
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    int[] key = { 15, 95, 48, 57, 64 };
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
