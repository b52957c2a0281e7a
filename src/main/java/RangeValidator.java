//////////////////////////////////////////////////////////////////////////////////////////////////////////
//// Adds a result for the current record when all of its conditions hold.
//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RangeValidator extends ReportTask
{
    public int rowIndex = -9999;
    public float threshold = -9999;
    public boolean requireLimit = false;
    public boolean useRange = false;
    public double rangeMin = 0;
    public double rangeMax = 0;

    // Constructor.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public RangeValidator() throws Exception
    {
    }

    // Nothing to set up.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void setup() throws Exception
    {
    }

    // Add the result if every condition holds.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void validate() throws Exception
    {
        try
        {
            // Columns each present and checked.
            //
            boolean match = true;
            for (int column = 0; column < columns.size(); ++ column) 
                if (!columns.get(column).checked)
                    match = false;

            if (requireFirst && !firstFound)
                match = false;

            if (requireSecond && !secondFound)
                match = false;

            if (requireThird && !thirdFound)
                match = false;

            // Is limit value present?
            //
            if (requireLimit && limitCount < 1)
                match = false;

            // Is mean within range of interest?
            //
            if (useRange)
                match = match && mean >= rangeMin && mean <= rangeMax;

            // Append if all conditions are satisfied.
            //
            if (match)
                results.add (record, rowIndex, threshold);
        }
        catch(Exception xx)
        {
            ErrorLogger.log( xx );
            throw xx;
        }
    }

    // Hand the rows of the results on to the shared trace table.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void writeResults() throws Exception
    {
        IntArray rows = new IntArray();
        for (int result = 0; result < results.size(); ++ result)
            rows.set(result, (Long) results.get(result).record);
        Dataset2 traces = new Dataset2();
        table.selectRows(traces, rows, results.size());
        ItemTableModel.getInstance().setDataset(traces);
    }
}
