/*
 * Opens a JDBC connection whose URL is a prefix, the given database name and a suffix, with the
 * prefix and suffix taken from a string table by index. The connection is switched to manual
 * commit. On any failure it prints the stack trace, shows an error dialog and ends the process.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection2
       extends ConnectionBase
{
  private static final String[] strings;

  static
  {
    // string table, stored XOR-encoded
    String[] encoded =
      new String[]
      {
        "", "", "", "", "",
      };

    // Each entry is decoded by XORing every character with a key that repeats every five
    // positions, then interned.
    strings = new String[ encoded.length ];

    for( int n = 0; n < encoded.length; n++ )
    {
      char[] chars = encoded[ n ].toCharArray();

      for( int i = 0; i < chars.length; i++ )
      {
        int key;

        switch( i % 5 )
        {
          case 0:  key = 78;  break;
          case 1:  key = 54;  break;
          case 2:  key = 54;  break;
          case 3:  key = 53;  break;
          default: key = 114; break;
        }

        chars[ i ] = (char) ( chars[ i ] ^ key );
      }

      strings[ n ] = new String( chars ).intern();
    }
  }
    
  public DatabaseConnection2(
    boolean useNetwork,
    String url
  ) throws Exception
  {
    try
    {
      // useNetwork decides which table entry starts the URL.
      if( useNetwork )
        urlPrefix = strings[2];
      else
        urlPrefix 
      = strings[4];
    
      databaseName = url;
  
      connectionUrl = urlPrefix + url;
      
      connectionUrl = connectionUrl + strings[1];
            
      connection = DriverManager.getConnection( 
        connectionUrl );
        
      /* disable auto-commit */

      connection.setAutoCommit( false );

      // connected is set only after the connection is open and auto-commit is off.
      connected = true;
    }
    
    catch( Exception ex )
    {
      ex.printStackTrace();

      JOptionPane.showMessageDialog( 
        null, strings[0], 
        strings[3] + url,
        JOptionPane.ERROR_MESSAGE );
      // Ending the process with status 1 means a failed constructor never hands back an
      // unconnected object.
      System.exit( 1 );
    }
  }
}
