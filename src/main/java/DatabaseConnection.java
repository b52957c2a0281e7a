/*
 * Opens a JDBC connection through DriverManager, with the URL built from a fixed prefix, the given
 * name and a fixed suffix. It turns off auto-commit, so changes wait for an explicit commit. Any
 * failure prints the stack trace, shows an error dialog naming the database and ends the process
 * with status 1.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends ConnectionBase
{
	private static final String[] strings=new String[] { decode(""), decode(""), decode(""), decode("") };

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String s)
	{
		char[] chars=s.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5)
			{
				case 0:
					key=71;
					break;
				case 1:
					key=52;
					break;
				case 2:
					key=75;
					break;
				case 3:
					key=77;
					break;
				default:
					key=31;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	public DatabaseConnection(String name) throws Exception
	{
		try
		{
			prefix=strings[1];
			this.name=name;
			url=prefix+name;
			url=url+strings[0];
			connection=DriverManager.getConnection(url);
			connection.setAutoCommit(false);
			connected=true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,strings[2],strings[3]+name,
					JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
}
