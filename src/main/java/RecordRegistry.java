/*
 * Collects records built from three strings each; add logs any exception rather than throwing it.
 */
import java.util.ArrayList;

public class RecordRegistry 
{
	public void add (String dx, String id, String fi)
	{
		try
		{
			Record r = new Record();
			r.dx = dx;
			r.fi = fi;
			r.id = id;
			
			this.records.add (r);
		}
		catch (Exception x)
		{
			ErrorLogger.log (x);
		}
	}
	public ArrayList <Record> records = new ArrayList <Record> ();
}
