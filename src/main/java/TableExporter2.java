/*
 * Exports the workspace's active table to a text file as a PersistentItem task. matches builds the
 * path from the data folder, a configured name and a suffix. It then writes a header row of column
 * names, with a type suffix for Int, Float and Double columns, followed by one line of cell text
 * per row, and reports progress through the given listener. It returns true once the file is
 * closed; on any exception it logs it, stores the message in description, sets visible and returns
 * false.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableExporter2 extends PersistentItem
{
	private static final String[] lookupStrings;

	public static boolean cancelRequested;

	public TableExporter2()
	{
		locked = true;
		tagName = lookupStrings[0];
		dirty = false;
		// Besides the capacity, the constructor marks the item locked and not dirty and takes its
		// tag name from table entry 0.
		capacity = 512;
	}

	@Override
	protected void onLoaded()
	{
	}

	@Override
	public boolean matches(ProgressListener progress)
	{
		boolean flag = cancelRequested;
		try
		{
			String name = ConfigReader.getString(lookupStrings[8], lookupStrings[4]);
			AppContext3 ctx = AppContext3.getInstance();
			ColumnTable2 table = ctx.getWorkspace().getActiveTable();
			String folder = FileUtils.joinPath(ctx.getDataFolder(), lookupStrings[6]);
			// The path is the folder from FileUtils.joinPath followed by the configured name and
			// the suffix from table entry 7.
			String path = (new StringBuilder()).append(folder).append("").append(name).append(lookupStrings[7]).toString();
			progress.setStatus(lookupStrings[1]);
			BufferedWriter out = new BufferedWriter(new FileWriter(path));
			int j = 0;
			while(j < table.getColumnCount())
			{
				if(j >= 1)
					out.write("");
				String header = table.getColumnName(j);
				// A column has one type, so at most one of these three suffixes is added; columns
				// of any other type keep the bare name.
				if(table.getColumnType(j) == ColumnType.Int)
					header = (new StringBuilder()).append(header).append(lookupStrings[5]).toString();
				if(table.getColumnType(j) == ColumnType.Float)
					header = (new StringBuilder()).append(header).append(lookupStrings[3]).toString();
				if(table.getColumnType(j) == ColumnType.Double)
					header = (new StringBuilder()).append(header).append(lookupStrings[2]).toString();
				out.write(header);
				j++;
				if(flag)
					break;
			}
			out.newLine();
			int i = 0;
			while(i < table.getRowCount())
			{
				int k = 0;
				while(k < table.getColumnCount())
				{
					if(k >= 1)
						out.write("");
					out.write(table.getCellText(i, k));
					k++;
					if(flag)
						break;
				}
				out.newLine();
				// Progress is reported at rows 0, 1000, 2000 and so on. For 5000 rows, row 2000
				// gives 200000/5001, about 39.99 percent; the +1 keeps the divisor above zero and
				// the value below 100.
				if(i % 1000 == 0)
					progress.setProgress(((double)i * 100D) / ((double)table.getRowCount() + 1.0D));
				i++;
				if(flag)
					break;
			}
			out.close();
			return true;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			// Failure is reported through description and visible and the false return, not by
			// rethrowing.
			description = e.getMessage();
			visible = true;
			return false;
		}
	}

	// Decodes the obfuscated string table.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while(pos < chars.length)
			{
				int key;
				switch(pos % 5)
				{
				case 0:
					key = 78;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 72;
					break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		lookupStrings = decoded;
	}
}
