/*
 * A settings panel with two sliders and a window-size field whose values are kept in Preferences2.
 * setInput reads the saved values, configures a LorentzianCurve as the source of a
 * SmoothingFilter, and convolves each channel's samples in place. createComponent builds the
 * controls once, and saveSettings writes their values back, notifying listeners when asked.
 * Because setInput reads preferences rather than the controls, an edit affects filtering only
 * after it has been saved. The panel has one output slot, which passes the same dataset through.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel
  extends ConfigurablePanel 
  implements Configurable, 
             ActionListener
{
  protected SmoothingFilter       stats    = new SmoothingFilter();
  protected LorentzianCurve       model    = new LorentzianCurve();
  protected Dataset2           dataSet  = null;

  /**
   * Reused across channels and calls, and reallocated only when a channel's length differs.
   */
  protected float[]               buffer      = null;
  
  protected BoxPanel              panel;
  protected ParamSlider           thresholdSlider;
  protected ParamSlider           smoothingSlider;
  protected JTextField            sizeField;
  

  private static final String[] strings;

  /**
   * Decoded the same way as the other string tables: each character is XORed with a key that
   * repeats every five positions.
   */
  static
  {
    // string table, stored XOR-encoded
    String[] encoded =
      new String[]
      {
        "", "", "", "", "", "", "", "", "", "", "", "", "",
      };

    strings = new String[ encoded.length ];

    for( int n = 0; n < encoded.length; n++ )
    {
      char[] chars = encoded[ n ].toCharArray();

      for( int i = 0; i < chars.length; i++ )
      {
        int key;

        switch( i % 5 )
        {
          case 0:  key = 98;  break;
          case 1:  key = 83;  break;
          case 2:  key = 110; break;
          case 3:  key = 62;  break;
          default: key = 116; break;
        }

        chars[ i ] = (char) ( chars[ i ] ^ key );
      }

      strings[ n ] = new String( chars ).intern();
    }
  }

  public ParameterPanel()
  {
    super();
    
    try
    {
      outputSuffix = strings[10];
      outputTag = strings[11];
      category = strings[9];
      // The model is linked to the filter once here, so later setCenter and setSharpness calls on
      // the model shape every convolution.
      stats.setSource( model );

      enabled = true;
    }
    
    catch( Exception ex )
    {
     
      ErrorLogger.report( ex );
    }
  }
  
  @Override
  public String getTitle()
  {
    return strings[5];
  }
  
  public void onUpdate( Object item )
  {
    try
    {
      // Saves the current control values and fires the change event.
      saveSettings( true );
    }
    
    catch( Exception ex )
    {
      ErrorLogger.report( ex );
    }
  }
  
  @Override
  public void actionPerformed( ActionEvent e )
  {
    try
    {
      // Only the size field's action, sent when Enter is pressed, triggers a save. Actions from
      // other sources are ignored.
      if( e.getSource() == sizeField )
      {
        saveSettings( true );
      }
    }
    
    catch( Exception ex )
    {
     
      ErrorLogger.report( ex );
    }
  }
  
  protected void saveSettings( boolean firePropertyEvent )
  {
    try
    {
      // The 41 passed here is also the default used when the window-size preference is read
      // elsewhere in this class.
      int windowSize = NumberParser.parseField( 
        sizeField,
        41, 11, 121 );
      
      // The inner catch rethrows to the outer one, which reports the error. Keys written before a
      // failure stay written.
      try
      {
        Preferences2.put( 
          strings[1],
          windowSize );
        
        Preferences2.put( 
          strings[0],
          thresholdSlider.getValue() );
        
        Preferences2.put( 
          strings[2],
          smoothingSlider.getValue() );
        
        // Only onUpdate and actionPerformed ask for the event. The public saveSettings passes
        // false.
        if( firePropertyEvent )
          notifyChange(
            this, 
            strings[12] );
      }
      
      catch( Exception ex )
      {
        throw ex;
      }
    }
    
    catch( Exception ex )
    {
     
      ErrorLogger.report( ex );
    }
  }
  
  @Override
  public void saveSettings()
  {
    try
    {
      // Before createComponent has run, the sliders and the field are null, so there is nothing to
      // save.
      if( panel == null )
        return;
      
      saveSettings( false );
    }
    
    catch( Exception ex )
    {
      ErrorLogger.report( ex );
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
      // The controls are built on the first call only, and later calls return the same panel.
      if( panel == null )
      {
        panel = new BoxPanel( Orientation.Vertical, 0, null );
        
        // Each control starts from its saved preference, falling back to 60, 2 and 41 for the
        // threshold, smoothing and window size.
        double thresh = 
          Preferences2.get( 
            strings[0],
            60.0 );
        
        thresholdSlider = new ParamSlider( this, null,
          strings[ 7 ], 0, thresh, 1.0, 120.0 );
        
        thresholdSlider.setEditable( false );
        

        FontUtil.applyFontToChildren( thresholdSlider, -1, null, true );
        panel.addRow( thresholdSlider, 0 );
        
        double smoothing = 
          Preferences2.get( 
            strings[2],
            2.0 );
        
        smoothingSlider = new ParamSlider( this, null,
          strings[ 6 ], 0, smoothing, 1.0, 20.0 );
        
        smoothingSlider.setEditable( false );
        

        FontUtil.applyFontToChildren( smoothingSlider, -1, null, true );
        panel.addRow( smoothingSlider, 0 );
        

        FormLayout column =
          panel.addGrid( 3, 0 );
        
        int windowSize = 
          Preferences2.get( 
            strings[1],
      41 );

        sizeField =
          new JTextField( Integer.toString( windowSize ) );
        
        // Pressing Enter in the field reaches actionPerformed, which saves and notifies.
        sizeField.addActionListener( this );
        column.addField( 
          0,
          new JLabel( 
            strings[8] ), 
          sizeField );
        
        panel.addGap( 10 );
      }
      
      return panel;
    }
    
    catch( Exception ex )
    {
     
      ErrorLogger.report( ex );
      throw ex;
    }
  }
  
  protected void setInput( Dataset2 dataSet ) throws Exception
  {
    try
    {
      this.dataSet = dataSet;
      
      int windowSize = 
        Preferences2.get( 
          strings[1],
          41 );
      
      double thresh = 
        Preferences2.get( 
          strings[0],
          60.0 );
      
      double smoothing = 
        Preferences2.get( 
          strings[2],
          2.0 );
      
      // The threshold becomes the curve's center and the smoothing becomes its sharpness, both
      // narrowed to float.
      model.setCenter( (float) thresh );
      model.setSharpness( (float) smoothing );
      
      stats.setWindowSize( windowSize );
      
      
      for( int i = 0; i < dataSet.getChannelCount(); i++ )
      {
        Channel2 chan =
          dataSet.getChannel( i );
        
        // Channels without samples are skipped and left untouched.
        if( chan.hasSamples() != true ) 
          continue;
        
        SampleBuffer sampleArray = 
          chan.getSamples();
        
        try
        {
          // The buffer is allocated on first use and resized whenever a channel's length differs.
          // For example, channels of 1000, 500 and 1000 samples cause three allocations in one
          // pass.
          if( buffer == null ) 
            buffer = new float[ 
              sampleArray.size() ];
        }
        
        catch( Exception ex )
        {
          throw ex;
        }
        
        try
        {
          if( buffer.length != sampleArray.size() ) 
            buffer = new float[ 
              sampleArray.size() ];
        }
        
        catch( Exception ex )
        {
          throw ex;
        }
        
        // The samples are copied out, filtered in place with a cutoff set from that channel's
        // rate, and written back.
        sampleArray.copyTo( buffer );
        
        stats.setCutoff( sampleArray.getRate() );
        stats.convolve( 
          buffer, buffer.length );
        
        sampleArray.copyFrom( 
          buffer, buffer.length );
      }
    }
    catch( Exception ex )
    {
     
      // Processing stops at the failing channel, and channels already filtered stay changed. The
      // failure is reported through success and errorMessage instead of being thrown.
      ErrorLogger.report( ex );
      success = false;
      errorMessage = ex.getMessage();
    }
  }
  
  public int getSlots()
  {
    return 1;
  }
  
  public boolean hasData(
    int slot ) throws Exception
  {
    try
    {
      if( slot != 0 )
        return false;
      
      // Slot 0 has data only once setInput has stored a dataset.
      return( dataSet != null );
    }
    
    catch( Exception ex )
    {
      throw ex;
    }
  }
  
  public String getLabel(
    int slot ) throws Exception
  {
    try
    {
      if( slot == 0 )
        return strings[4];
    }
    
    catch( Exception ex )
    {
      throw ex;
    }
    
    // Any slot other than 0 gets this label.
    return strings[3];
  }

  @Override
  public Dataset2 getOutput(
    int slot ) throws Exception
  {
    try
    {
      // The output is the same dataset object that setInput filtered in place.
      if( slot == 0 )
        return dataSet;
      
      return null;
    }
    
    catch( Exception ex )
    {
      
      throw ex;
    }
  }
}
