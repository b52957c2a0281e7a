import java.io.RandomAccessFile;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
//// An array of values that can be saved to and loaded from a file.
//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class ArrayRecord
{
    // baseline = -9999 marks an undefined record.
    //
    public int revision;
    public boolean enabled = false;
    public int baseline = -9999;
    public String label;
    public boolean flagged;
    public int [] values = new int[100];
    public boolean loaded = true;

    // Empty record.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public ArrayRecord ()
    {
        loaded = true;
    }

    // Load from file; loaded stays false if the format version does not match or reading fails.
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public ArrayRecord(RandomAccessFile file)
    {
        loaded = false;

        try
        {
            // Format version.
            //
            int rev = file.readInt();

            if (rev != 1000)
                return;

            baseline = file.readInt();

            int count = file.readInt();

            if (count != values.length)
                values = new int[count];

            flagged = file.readBoolean();
            label = file.readUTF();

            // Read the values.
            //
            for (int n = 0; n < values.length; ++n)
                values[n] = file.readInt();

            loaded = true;
        }
        catch(Exception x)
        {
            loaded = false;
        }
    }

    // Save to file.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public void save(RandomAccessFile file)
    {
        try
        {
            // Format version.
            //
            int version = 1000;
            file.writeInt(version);

            if (version == 1000)
            {
                file.writeInt(baseline);

                file.writeInt(values.length);
                file.writeBoolean(flagged);
                file.writeUTF(label);

                // Write the values.
                //
                for (int n = 0; n < values.length; ++n)
                        file.writeInt(values[n]);
            }
        }
        catch (Exception xx)
        {
            ErrorLogger.log (xx);
        }
    }

    // Largest value, at least 1.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public int maxValue()
    {
        int max = 1;

        for (int n = 0; n < values.length; ++n)
        {
            max = Math.max (max, values[n]);
        }
        return max;
    }
}
