/**
 * Adds two derived Double columns to a data table, one row at a time, and passes each column to
 * the plotter for export; computeAll does this for the context's two tables. Each row's result is
 * computed from a lower and an upper value, a gain and a layer value. Errors are logged rather
 * than thrown, so a failure inside the first table's run still lets the second table run.
 */
public class SignalCalculator
{
	private static final String[] strings=new String[] { decode(""), decode("") };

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
					key=17;
					break;
				case 1:
					key=7;
					break;
				case 2:
					key=107;
					break;
				case 3:
					key=47;
					break;
				default:
					key=114;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	public static void computeAll()
	{
		try
		{
			computeLimits(AppContext3.current().getTableA());
			computeLimits(AppContext3.current().getTableB());
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	public static void computeLimits(DataTable table)
	{
		int local_test_abort=Config.verbose;
		try
		{
			int indexLayer1=table.columnIndex(LabelNames.getLabel(1));
			int indexLower=table.columnIndex(LabelNames.getUnit(0));
			int indexUpper=table.columnIndex(LabelNames.getUnit(1));
			int indexGainA=table.columnIndex(LabelNames.getWeight(1));
			int indexMax=table.addColumn(strings[0],ColumnType.Double);
			int indexMin=table.addColumn(strings[1],ColumnType.Double);
			for(int row=0;row<table.rowCount();row++)
			{
				double lower=table.getValue(row,indexLower);
				double upper=table.getValue(row,indexUpper);
				// lower bound limited to between 10% and 99% of the upper value
				double clampedLower=Math.min(0.99*upper,Math.max(0.1*upper,lower));
				double gainA=table.getValue(row,indexGainA);
				double layer1=table.getValue(row,indexLayer1);
				double gain=Math.max(1.,gainA);
				// With upper 10, lower 6 and gain 1, Q is 0.001*60/sqrt(64), about 0.0075. The
				// clamp keeps the square root positive when upper is positive.
				double Q=0.001*gain*(upper*clampedLower)/Math.sqrt(upper*upper-clampedLower*clampedLower);
				double a1=Math.max(0.001,0.001*(gain+layer1));
				double a2=Math.max(0.001,0.001*(gain-layer1));
				// Continuing the example, layer 2 gives a1 0.003 and a2 0.001, so a is about 2.43
				// and b is 6; these are stored as min and max.
				double a=Q*upper/Math
						.sqrt(Q*Q+a1*a1*upper*upper);
				double b=Q*upper/Math
						.sqrt(Q*Q+a2*a2*upper*upper);
				double max=Math.max(a,b);
				double min=Math.min(a,b);
				table.setValue(row,indexMax,max);
				table.setValue(row,indexMin,min);
				if(local_test_abort!=0)
				{
					break;
				}
			}
			AppContext3.current().getPlotter().export(table,strings[0]);
			AppContext3.current().getPlotter().export(table,strings[1]);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
