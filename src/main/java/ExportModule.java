/*
 * Writes one column of each incoming dataset to a text file, one value per line, and passes the
 * dataset on unchanged as its only output. setInput finds the column by a name kept in preferences
 * (stored through setFileName) and takes the output base path from AppState2.properties. It keeps
 * one PrintWriter open across calls and reopens it only when that base path changes. The static
 * counter is shared by all instances and changes which channels and value forms are written once
 * it is nonzero; it advances only while AppContext3.modCount is nonzero.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

public class ExportModule extends ConfigurablePanel 
{
    /**
     * Fills the inherited identity fields from the string table; the module writes output and has
     * no controls, matching createComponent returning null. Any exception is logged, not thrown,
     * so construction always completes.
     */
    public ExportModule()
    {
        try
        {
            this.key = strings[2];
            this.name = strings[0];
            this.description = strings[1];
            this.writesOutput = true;
            this.hasControls = false;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Gets the title of the panel.
     *
     * @return title
     */
    @Override
    public String getTitle()
    {
        return(strings[3]);
    }

    /**
     * Stores f under a preference key that setInput reads back as the column name and appends to
     * the base path, so a new value takes effect on the next setInput call.
     */
    public void setFileName(String f)
    {
        try
        {
            Preferences2.setString(strings[4], f);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * SaveSettings
     */
    @Override
    public void saveSettings()
    {
        // not implemented
    }

    /**
     * isAdjustable
     *
     * @return boolean
     */
    @Override
    public boolean isAvailable()
    {
        // Always reports false, unlike SmoothingPanel, which reports true.
        return(false);
    }

    /**
     * Builds the controls.
     *
     * @return JComponent
     */
    @Override
    public JComponent createComponent() throws Exception
    {
        return(null);
    }

    /**
     * Apply
     *
     * @param dataSet Dataset2
     */
    protected void setInput(Dataset2 dataSet) throws Exception
    {
        int runCount;
        String
             fileName;
        int tIndex;
        ColumnType tType;
        Channel2 iSet;
        int vTypeInt;
        double vTypeDouble;
        String tName;
        FileWriter sWriter;

        // Snapshot of the shared static counter for this call; it selects the branches below and
        // is written back, incremented, only at the end of the method.
        runCount = counter;

        try
        {
            // The dataset is stored before any check, so hasInput and getOutput see it even when
            // the method returns early below.
            this.dataSet = dataSet;

            // setup
            tName = Preferences2.getString(strings[4], "");
            // A missing column returns quietly with success untouched; like the other early return
            // below, it also skips the counter update at the end.
            if (this.dataSet.getSchema().hasColumn(strings[5], tName) == false) return;

            // what file
            if (AppState2.properties.containsKey(strings[6]) == false) return;
            // The cast assumes the stored property value is a String.
            fileName = (String)AppState2.properties.get(strings[6]);

            // setup io
            if (fileName.equalsIgnoreCase(this.currentName) == false)
            {
                try
                {
                    // The path comparison ignores case, so a path differing only in case keeps the
                    // current writer; otherwise the old writer is closed before a new one replaces
                    // it.
                    if (this.writer != null) this.writer.close();
                }
                catch (Exception ex)
                {
                    throw(ex);
                }

                // new writer
                try
                {
                    this.currentName = fileName;
                    // The output file is the base path followed directly by the column name with
                    // no separator, e.g. base out/run1_ and column speed give out/run1_speed.
                    this.filePath = fileName + "" + tName;

                    // delete old and recreate
                    if (FileUtils.exists(this.filePath)) FileUtils.delete(this.filePath);
                }
                catch (Exception ex)
                {
                    throw(ex);
                }

                // An existing file at this path was deleted just above, so each new path starts
                // empty; later calls with the same base path keep appending to the open writer.
                sWriter = new FileWriter(this.filePath);
                this.writer = new PrintWriter(new BufferedWriter(sWriter));
            }

            // get column index and type
            tIndex = this.dataSet.getSchema().getColumnIndex(strings[5], tName);
            // Index and type are read from the current dataset's schema on every call rather than
            // kept with the writer.
            tType = this.dataSet.getSchema().getColumnType(strings[5], tName);

            // for everything
            for (int i=0; i<dataSet.getChannelCount(); i++)
            {
                // loop over the channels
                iSet = dataSet.getChannel(i);
                try
                {
                    if (tType == ColumnType.Int || tType == ColumnType.Short)
                    {
                       vTypeInt = iSet.getRecord().getInt(tIndex);
                       writer.println(vTypeInt);
                    }
                    if ((tType != ColumnType.Int && tType != ColumnType.Short) || runCount != 0)
                    {
                        vTypeDouble = iSet.getRecord().getDouble(tIndex);
                        writer.println(vTypeDouble);
                    }
                }
                catch (Exception ex)
                {
                    throw(ex);
                }
               // With a nonzero runCount only the first channel is written.
               if (runCount != 0) break;
            }
            // Flushed on every call, so the file holds all lines written so far while the writer
            // stays open.
            writer.flush();
        }
        catch (Exception ex)
        {
            // Any failure, including those rethrown by the inner blocks, is logged and reported
            // through success and errorMessage rather than thrown to the caller.
            ErrorLogger.log(ex);
            this.success = false;
            this.errorMessage = ex.getMessage();
        }

        // Reached after normal completion or a caught failure, but not after an early return;
        // counter stays unchanged while modCount is zero.
        if (AppContext3.modCount != 0)
        {
            runCount++;
            counter = runCount;
        }
    }

    /**
     * getInputCount 
     *
     * @return int
     */
    public int getInputCount()
    {
        return(1);
    }

    /**
     * hasInput
     *
     * @param n int
     * @return boolean
     */
    public boolean hasInput(int n) throws Exception
    {
        try
        {
            // Only input 0 exists; it counts as present once setInput has stored a dataset.
            if (n != 0) return(false);
            return(this.dataSet != null);
        }
        catch (Exception ex)
        {
            throw(ex);
        }
    }

    /**
     * getInputName 
     *
     * @param n int
     * @return String
     */
    public String getInputName(int n) throws Exception 
    {
        try
        {
            // Index 0 has its own label; every other index shares a second one.
            switch (n)
            {
                case 0:
                    return(strings[8]);

                default:
                    return(strings[7]);
            }
        }
        catch (Exception ex)
        {
            throw(ex);
        }
    }

    /**
     * getInput
     *
     * @param n int
     * @return Dataset2
     */
    @Override
    public Dataset2 getOutput(int n) throws Exception
    {
        try
        {
            // Output 0 is the very dataset last passed to setInput; any other index gives null.
            switch (n)
            {
                case 0:
                    return(this.dataSet);

                default:
                    break;
            }

            return(null);
        }
        catch (Exception ex)
        {
            throw(ex);
        }
    }

    // data
    protected Dataset2 dataSet = null;

    /**
     * Base path of the currently open writer, compared case-insensitively in setInput.
     */
    protected String currentName = "";

    protected String filePath = "";

    /**
     * Stays open between calls; null until setInput creates the first writer.
     */
    protected PrintWriter writer;

    /**
     * Static, so the count is shared by every ExportModule instance and persists across calls.
     */
    public static int counter = 0;

    private static final String[] strings;

    static
    {
        // Builds the nine-entry string table: each pass XORs the characters of tempAx with a key
        // repeating every five positions, interns the result and stores it at stringx.
        String[] tmpS = new String[9];
        int stringx = 0;
        char[] aXorChars;
        int currentChar, dataLength, xorChar;
        String temp;
        String tempAx = "";
        int j = -1;

        while (true)
          {
            temp = tempAx;
            aXorChars = temp.toCharArray();
            dataLength = aXorChars.length;
            for (currentChar = 0; dataLength > currentChar; currentChar++)
              {
                switch (currentChar % 5)
                  {
                   case 0:
                     xorChar = 77;
                     break;
                   case 1:
                     xorChar = 108;
                     break;
                   case 2:
                     xorChar = 65;
                     break;
                   case 3:
                     xorChar = 82;
                     break;
                   default:
                     xorChar = 3;
                     break;
                  }
                aXorChars[currentChar] = (char)(aXorChars[currentChar] ^ xorChar);
              }

            temp = new String(aXorChars);
            temp = temp.intern();
            // j = -1 takes the default branch and fills index 0, cases 0 to 6 fill indexes 1 to 7,
            // and case 7 fills index 8 and reaches the break that ends the loop, so exactly nine
            // slots are filled.
            switch (j)
              {
               case 0:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =1;
                 continue;
   
               case 1:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =2;
                 continue;
   
               case 2:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =3;
                 continue;

               case 3:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =4;
                 continue;
   
               case 4:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =5;
                 continue;
   
               case 5:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =6;
                 continue;
   
               case 6:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =7;
                 continue;
   
               case 7:
                 tmpS[stringx] = temp;
                 break;

               default:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =0;
                 continue;
              }
            break;
          }

        strings = tmpS;
    }
    
    } // end of ExportModule class

//
// end of ExportModule.java
//
