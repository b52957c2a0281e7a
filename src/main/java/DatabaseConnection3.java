/*
 * Opens a JDBC connection through DriverManager from a URL built of a local or remote prefix, the
 * given name and a suffix; any failure shows an error dialog and ends the process.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection3  extends ConnectionBase
{
	// Encoded message texts, decoded once when the class loads.
	//
	private static final String[] messages;

	static
	{
		String[] encoded = { "", "", "", "", "" };
		messages = new String[encoded.length];

		for (int n = 0; n < encoded.length; ++n)
		{
			char[] chars = encoded[n].toCharArray();

			for (int k = 0; k < chars.length; ++k)
			{
				int key;
				// Each character is XORed with a key that repeats every five positions.
				switch (k % 5)
				{
					case 0:  key = 127; break;
					case 1:  key = 59;  break;
					case 2:  key = 11;  break;
					case 3:  key = 34;  break;
					default: key = 99;  break;
				}
				chars[k] = (char)(chars[k] ^ key);
			}

			messages[n] = new String(chars).intern();
		}
	}

	public DatabaseConnection3 (boolean local, String name) throws Exception
	{
		try
		{
			urlPrefix = local ? messages[2] : messages[3];
			
			this.name = name;
			
			url = urlPrefix + name;
			url += messages[1];
			
			connection = DriverManager.getConnection (url);
			// With auto-commit off, changes stay pending until the connection is committed.
			connection.setAutoCommit (false);
			connected = true;
		}
		catch (Exception x)
		{
			x.printStackTrace();

			JOptionPane.showMessageDialog
				(null,
				messages[0],
				messages[4] + name,
				JOptionPane.ERROR_MESSAGE);

			System.exit (1);
		}
	}
}
