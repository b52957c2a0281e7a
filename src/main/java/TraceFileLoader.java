/*
 * Imports a comma-separated trace file into a DataTable that TableWriter writes to disk in blocks.
 * matches builds the input path from a configured stem and reads the first line as a header, whose
 * name suffixes choose each column's type. It then streams the data rows, flushing every 1000 rows
 * and updating the listener's title every 10000 lines. The import runs between beginUpdate and
 * endUpdate on the application context, and a TraceTableReloaded event is posted after success.
 * Failures are reported and recorded in description and visible, and the method returns false.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TraceFileLoader
       extends PersistentItem
{
  private static final String[] strings;

  static
  {
    // string table, stored XOR-encoded
    String[] encoded =
      new String[]
      {
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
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
          case 0:  key = 122; break;
          case 1:  key = 112; break;
          case 2:  key = 81;  break;
          case 3:  key = 9;   break;
          default: key = 45;  break;
        }

        chars[ i ] = (char) ( chars[ i ] ^ key );
      }

      strings[ n ] = new String( chars ).intern();
    }
  }

  public TraceFileLoader()
  {
    locked = true;
    tagName = strings[14];
    dirty = false;
    capacity = 512;
  }
  
  @Override
  protected void onLoaded(
  )
  {
  }
  
  @Override
  public boolean matches(
    ProgressListener args
  )
  {
    try
    {
      String stem =
        ConfigReader.getString(
          strings[4],
          strings[11]
        );
      
      AppContext3 devo =
        AppContext3.getInstance();
      
      String inFolder =
        FileUtils.combine(
          devo.getFolder(),
          strings[9]
        );
        
      String inPath =
        inFolder
      + ""
      + stem
      + strings[12];
      
      // A missing file returns false with only description set. No dialog is shown.
      if( !FileUtils.exists( inPath ) )
      {
        description = strings[7];
        return false;
      }
      
      args.setTitle(
        strings[8] );
      
      BufferedReader file =
        new BufferedReader(
          new FileReader( inPath ) );
      
      String buf;
      
      buf = file.readLine();
    
      // An empty file is closed and reported in a dialog, and the method returns before the
      // temporary folder is touched.
      if( buf == null )
      {
        file.close();

        JOptionPane.showMessageDialog(
          null,
          strings[0],
          strings[6],
          JOptionPane.ERROR_MESSAGE );
       
        return false;
      }
    
      String tempFolderPath =           
        devo.getFolder()
      + ""
      + strings[2];
  
      devo.beginUpdate();
      try
      {
      // The output folder is reset before each import, so earlier table files are not kept.
      FileUtils.resetFolder( tempFolderPath );

      String tablePath = 
        FileUtils.combine( 
          devo.getFolder(),
          strings[2] );
    
      DataTable table =
        new DataTable();
      
      table.setName( 
        strings[11] );
          
      ArrayList<String>
        cols =
        NameValidator.splitHeader( 
          buf,
          true );
      
      ColumnType[] colTypes =
        new ColumnType[ cols.size() ];
        
      int t = 0;
      ColumnType ct;
      
      // The suffix checks run in order, and a later match overrides an earlier one. A header with
      // no match stays Float under its full name. A match always removes the last two characters,
      // so a 7-character header leaves a 5-character column name.
      for( String s: cols )
      {
        ct = ColumnType.Float;
        
        String s2 = s;
        
        if( s.endsWith(
              strings[3]
            )
          )
        {
          ct = ColumnType.Double;
          s2 = s.substring( 0, s.length()-2 );
        }
        
        if( s.endsWith(
              strings[5]
            )
          )
        {
          ct = ColumnType.Float;
          s2 = s.substring( 0, s.length()-2 );
        }
        
        if( s.endsWith( 
              strings[10]
            )
          )
        {
          ct = ColumnType.Int;
          s2 = s.substring( 0, s.length()-2 );
        }
        
        table.addColumn( 
          s2,
          ct );
        
        colTypes[ t++ ] = ct;
      }      
      
      TableWriter recordWriter =
        new TableWriter(
          tablePath,
          strings[11],
          table,
          8 );
      
      buf = file.readLine();      
      int recordCount = 0;
      
      while( buf != null )
      {
        ArrayList v =
          NameValidator.split( buf, ',' );
        
        int row =
          table.addRow();
        
        for( int i = 0; i < v.size(); i++ )
        {
          String s = 
            (String) v.get( i );
  
          // empty or missing values are stored as the placeholder string
            
          if( s == null
          ||  s.isEmpty()
            )
          {
            table.setValue( 
              row, i,
              strings[1] );
              
            continue;
          }
          
          table.setValue( 
            row, i, s );
        }
          
        buf = file.readLine();
        
        // Flushing at 1000 rows keeps the in-memory table small. clear(false) empties the rows for
        // the next block.
        if( table.getRowCount() >= 1000 )
        {
          recordWriter.write( 
            table );
              
          table.clear( false );
        }
        
        if( ++recordCount % 10000 == 0 )
          args.setTitle(
            strings[13]
          + Integer.toString(
              recordCount ) );
      }
        
      // Writes the final partial block, for example the last 500 rows of a 2500-row file.
      if( table.getRowCount() >= 1 ) 
      {
        recordWriter.write( 
          table );

        table.clear( false );
      }
        
      recordWriter.close( (Logger) null );
    
      file.close();
      }
      finally
      {
      // endUpdate runs even when the import throws, so the context is always released.
      devo.endUpdate();
      }

      // Posted only when the whole import has completed.
      Dispatcher.post(
        ChangeEvent2.TraceTableReloaded,
        null,
        null
      );

      return true;
    }
    
    catch( Exception ex )
    {
      ErrorLogger.report( ex );
      description =
        ex.getMessage();

      // visible is raised so the recorded failure is shown.
      visible = true;
    }
    
    return false;
  }
}
