//////////////////////////////////////////////////////////////////////////////////////////////////////////
//// An IndexBuildTask counts the entity rows for each key of two key columns and writes
//// the counts as a new column into two tables.
//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class IndexBuildTask extends PersistentItem
{
    // Construct with accumulator map storage.
    //
    protected IndexMap<Tally> primaryIndex   = new IndexMap<Tally>();
    protected IndexMap<Tally> secondaryIndex = new IndexMap<Tally> ();
    public static int stopRequested = 0;

    // Encoded message texts, decoded once when the class loads.
    //
    private static final String[] messages;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "" };
        messages = new String[encoded.length];

        for (int n = 0; n < encoded.length; ++n)
        {
            char[] chars = encoded[n].toCharArray();

            for (int k = 0; k < chars.length; ++k)
            {
                int key;
                switch (k % 5)
                {
                    case 0:  key = 58;  break;
                    case 1:  key = 17;  break;
                    case 2:  key = 39;  break;
                    case 3:  key = 106; break;
                    default: key = 49;  break;
                }
                chars[k] = (char)(chars[k] ^ key);
            }

            messages[n] = new String(chars).intern();
        }
    }
      
    // Constructor.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public IndexBuildTask ()
    {
        locked = true;
        tagName = messages[4];
        dirty = false;
        capacity = 0x200; 
        enabled = true;
    }
    
    // Add a column to the table and write the tally count for each row's key,
    // or zero where the key has no tally.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    protected void writeColumn (IndexMap <Tally> idx, DataTable table) throws Exception
    {
        try
        {
            // Column holding the key to be matched against the index.
            //
            int slotColumn = table.columnIndex 
                (table.name() + messages[5]);

            // Add the count column.
            //
            int c = table.addColumn (messages[6], ColumnType.Int);

            // Loop over rows in table.
            //
            for (int slot = 0; slot < table.rowCount(); ++slot)
            {
                // Look up the row's key. Assign zero if it has no tally.
                //
                int k = table.getInt (slot, slotColumn);

                int count = 0;

                if (idx.contains (k))
                    count = idx.get (k).count;

                // Write column value for index.
                //
                table.setInt (slot, c, count);

                if (stopRequested != 0)
                	break;
            }

            // Save the changed table to the database.
            //
            DataStore db = AppContext3.instance().database();
            db.save (table, messages[6]);
        }
        catch( Exception xx )
        {
            ErrorLogger.log( xx );
            throw xx;
        }
    }

    // Count the rows per key over the entity, then write the counts to the tables.
    // On failure, keep the error message and return false.
    //
    @Override
    public boolean matches( ProgressListener progress )
    {
        try
        {
            // Entity table with a selection column and two optional key columns.
            //
            AppContext3 app = AppContext3.instance();
            Entity entity = app.entity();
            
            ColumnTable2 table = entity.table();
            int offset3 = -9999;
            if (table.hasColumn (messages[2]))
                offset3 = table.columnIndex (messages[2]);
            
            int offset4 = -9999;
            if (table.hasColumn (messages[3]))
                offset4 = table.columnIndex (messages[3]);

            int keyColumn = table.columnIndex (messages[0]);

            // Update progress, loop over rows.
            //
            progress.setTitle (messages[1]);
    
            for (long row = 0; row < table.rowCount(); ++row)
            {
                // Only rows whose selection value exceeds 0.1 are counted.
                //
                float k = table.getFloat (row, keyColumn);

                if (k > 0.1f)
                {
                    // Insert primary offset into key's map, increment matches; a missing key column counts nothing.
                    //
                    if (offset3 >= 0)
                    {
                    int primaryOffset = table.getInt (row, offset3);

                    if (!primaryIndex.contains (primaryOffset))
                        primaryIndex.put(new Tally(this, primaryOffset),primaryOffset);

                    primaryIndex.get (primaryOffset).increment();
                    }

                    // Do the same for the alternate index.
                    //
                    if (offset4 >= 0)
                    {
                    int secondaryOffset = table.getInt (row, offset4);

                    if (!secondaryIndex.contains (secondaryOffset))
                        secondaryIndex.put(new Tally(this, secondaryOffset),secondaryOffset);

                    secondaryIndex.get (secondaryOffset).increment();
                    }
                }

                // Update status; the scan covers the first half of the progress range.
                //
                if ((row % 50000) == 0)
                    progress.setProgress (100.0 * row / (2 * table.rowCount()));

                if (stopRequested != 0)
                	break;
            }

            // Add columns for each index and update database.
            //
            writeColumn (secondaryIndex, app.secondaryTable());
            writeColumn (primaryIndex, app.primaryTable());

            return true;
        }
        catch (Exception xx)
        {
            ErrorLogger.log( xx );
            description = xx.getMessage();
            visible = true;
            return false;
        }
    }

}
