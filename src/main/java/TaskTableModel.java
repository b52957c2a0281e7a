/*
 * Presents the entries of the CacheManager singleton as a ten-column Swing table, one row per key.
 * The constructor registers this model as the callback for startLoad and then fills rows. Every
 * callback through handle, and every deleteRows, reloads the whole key list and fires a
 * data-changed event. getValueAt looks up each key's CellValue on every call and turns it into
 * name, status, message, progress, times, and elapsed or remaining text. Column 9 returns the
 * CellValue itself.
 */
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel        extends AbstractTableModel     implements Callback2
{
    public TaskTableModel()
    {
        try
        {
            // Registering this model as the Callback2 means later cache changes arrive through
            // handle.
            CacheManager.getInstance() .
                         startLoad("", this);

            reload();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void reload()
    {
        try
        {
            // rows is replaced wholesale; table row indices refer to positions in this list until
            // the next reload.
            rows = CacheManager.getInstance().listEntries();

            fireTableDataChanged();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public int getRowCount()
    {
        // Changes only after reload, because it counts rows.
        return rows.size();
    }

    @Override
    public int getColumnCount()
    {
        // Fixed at ten; getColumnName, getColumnClass and getValueAt each cover indices 0 to 9.
        return 10;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        // Entries are not in column order; e.g. column 0 uses entry 3 and column 3 uses entry 1.
        if (columnIndex == 0) { return strings[3]; }
        if (columnIndex == 1) { return strings[6]; }
        if (columnIndex == 2) { return strings[5]; }
        if (columnIndex == 3) { return strings[1]; }
        if (columnIndex == 4) { return strings[4]; }
        if (columnIndex == 5) { return strings[7]; }
        if (columnIndex == 6) { return strings[9]; }
        if (columnIndex == 7) { return strings[2]; }
        if (columnIndex == 8) { return strings[10]; }
        if (columnIndex == 9) { return strings[8]; }

        return "";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        if (columnIndex == 0) { return String    .class; }
        if (columnIndex == 1) { return String    .class; }
        if (columnIndex == 2) { return String    .class; }
        // Column 3 holds progress, declared as primitive int; column 9 holds the CellValue object
        // itself.
        if (columnIndex == 3) { return Integer.TYPE;     }
        if (columnIndex == 4) { return String    .class; }
        if (columnIndex == 5) { return String    .class; }
        if (columnIndex == 6) { return String    .class; }
        if (columnIndex == 7) { return String    .class; }
        if (columnIndex == 8) { return String    .class; }
        if (columnIndex == 9) { return CellValue   .class; }

        return String.class;
    }

    @Override
    public boolean isCellEditable(
        int rowIndex   ,
        int columnIndex)
    {
        // Only column 9 reports itself as editable.
        if (columnIndex == 9)
        {
            return true;
        }

        return false;
    }

    @Override
    public Object getValueAt(
        int rowIndex   ,
        int columnIndex)
    {
        try
        {
            // The CellValue is fetched from the cache on every call, so a cell shows the entry's
            // current state even between reloads.
            String    key = rows.get(rowIndex );
            CellValue val;

            val = CacheManager.getInstance() .
                               getEntry(key);

            try
            {
                if (columnIndex == 0)
                {
                    // For columns 0 to 6, a missing entry shows as an empty cell, or as 0 in
                    // column 2.
                    if (val == null) return "";

                    return val.getName();
                }

                if (columnIndex == 1)
                {
                    if (val == null)
                    {
                        return "";
                    }
                    else
                    {
                        return val.getStatus().toString();
                    }
                }

                // Column 2 shows the progress message while working and the prefixed error message
                // after a failure; other states, or a failure with no recorded error, give an
                // empty cell.
                if (columnIndex == 2)
                {
                    if (val == null)
                    {
                        return 0;
                    }
                    else
                    if (val.getStatus() == CacheQuery.Working)
                    {
                        return val.getMessage();
                    }
                    else
                    if (val.getStatus() == CacheQuery.FinishedFailure)
                    {
                        Exception ex = val.getError();

                        if (ex != null)
                        {
                            return strings[0] + ex.getMessage();
                        }
                    }

                    return "";
                }

                if (columnIndex == 3)
                {
                    if (val == null)
                    {
                        return "";
                    }
                    else
                    {
                        // Progress is truncated to an int; e.g. 42.9 shows as 42.
                        return (int)val.getProgress();
                    }
                }

                if (columnIndex == 4)
                {
                    if (val == null)
                    {
                        return "";
                    }
                    else
                    {
                        Date date;

                        date = val.getCreatedTime();

                        // A Date at epoch 0 is shown as an empty cell; other times use
                        // Date.toString.
                        if (date.getTime() == 0)
                        {
                            return "";
                        }
                        else
                        {
                            return date.toString();
                        }
                    }
                }

                if (columnIndex == 5)
                {
                    if (val == null)
                    {
                        return "";
                    }
                    else
                    {
                        Date date;

                        date = val.getStartTime();

                        if (date.getTime() == 0)
                        {
                            return "";
                        }
                        else
                        {
                            return date.toString();
                        }
                    }
                }

                if (columnIndex == 6)
                {
                    if (val == null)
                    {
                        return "";
                    }
                    else
                    {
                        Date date;

                        date = val.getEndTime();

                        if (date.getTime() == 0)
                        {
                            return "";
                        }
                        else
                        {
                            return date.toString();
                        }
                    }
                }

                if (columnIndex == 7)
                {
                    // While working, elapsed time runs from start to the last update; in any of
                    // the three finished states it runs from start to end.
                    if (val.getStatus() == CacheQuery.Working)
                    {
                        Date startTime  = val.getStartTime();
                        Date updateTime = val.getUpdateTime();

                        return formatElapsed(startTime, updateTime);
                    }
                    else
                    if (val.getStatus() == CacheQuery.FinishedFailure
                    ||  val.getStatus() == CacheQuery.FinishedHalted
                    ||  val.getStatus() == CacheQuery.FinishedSuccess)
                    {
                        return formatElapsed(val.getStartTime(), val.getEndTime());
                    }

                    return "";
                }

                if (columnIndex == 8)
                {
                    // Remaining time is estimated only while working, from the time elapsed so far
                    // and the progress value.
                    if (val.getStatus() == CacheQuery.Working)
                    {
                        Date   startTime  = val.getStartTime();
                        Date   updateTime = val.getUpdateTime();
                        double p          = val.getProgress();

                        return formatRemaining(startTime, updateTime, p);
                    }

                    return "";
                }

                if (columnIndex == 9)
                {
                    return val;
                }
            }
            catch (Exception err)
            {
                throw err;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        // Reached when an exception was logged or columnIndex is outside 0 to 9.
        return "";
    }

    /**
     * checkedRows holds indices into rows; they are turned into keys first, then all removed in
     * one call and the list reloaded.
     */
    public void deleteRows(int[] checkedRows)
    {
        try
        {
            ArrayList<String> removeList;

            removeList = new ArrayList<String>();

            if (checkedRows == null)
            {
                return;
            }

            for (int i=0;i<checkedRows.length;i++)
            {
                // An index outside rows throws and is logged, and nothing is removed, because
                // removeAll has not yet run.
                removeList.add(rows.get(checkedRows[i]));
            }

            CacheManager.getInstance() .
                         removeAll  (removeList);

            reload();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void setValueAt(
        Object obj     ,
        int    rowIndex,
        int    colIndex)
    {
    }

    /**
     * Every cache change, whatever the key or values, triggers a full reload.
     */
    @Override
    public void handle(
        String    key      ,
        CellValue prevValue,
        CellValue newValue )
    {
        try
        {
            reload();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Estimates remaining time linearly: elapsed seconds divided by percent done gives seconds per
     * percent, times the percent left. E.g. 120 s elapsed at 40 percent gives 120 / 40 * 60 = 180
     * s, split into 0 hours, 3 minutes and 0 seconds.
     */
    String formatRemaining(
        Date   startTime,
        Date   endTime  ,
        double percent  )
    {
        long     elapsedSeconds;
        long     elapsedHours  ;
        long     elapsedMinutes;
        long     remaining     ;
        String   text = "";
        double   p1;

        try
        {
            if (startTime == null)
            {
                return "";
            }

            if (endTime == null)
            {
                return "";
            }

            // Integer division by 1000 drops the milliseconds.
            elapsedSeconds = (endTime.getTime() - startTime.getTime()) / 1000;
            p1             = 100.0 - percent;

            // At or above 100 percent, the fixed text at entry 14 is returned before any division.
            if (p1 <= 0)
            {
                return strings[14];
            }

            // At zero or negative progress there is no rate to scale by, so nothing is shown and
            // the division below never sees zero.
            if (percent <= 0)
            {
                return "";
            }

            // elapsedSeconds / percent is a double division; the product is truncated to whole
            // seconds.
            remaining      = (long)((elapsedSeconds / percent) * p1);
            // Split into hours, minutes and seconds; elapsedSeconds is reused to hold the seconds
            // part.
            elapsedHours   = (remaining) / 3600;
            elapsedMinutes = (remaining - elapsedHours * 3600) / 60;
            elapsedSeconds = (remaining - elapsedHours * 3600 - elapsedMinutes * 60);
            text =  strings[12] + Long.toString(elapsedHours  )   + 
                    strings[11] + Long.toString(elapsedMinutes)   + 
                    strings[13] + Long.toString(elapsedSeconds);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return text;
    }

    /**
     * E.g. 3725 seconds splits into 1 hour, 2 minutes and 5 seconds; an end before the start gives
     * negative parts.
     */
    String formatElapsed(
        Date startTime,
        Date endTime  )
    {
        long     elapsedSeconds;
        long     elapsedHours  ;
        long     elapsedMinutes;
        String   text = "";

        try
        {
            if (startTime == null)
            {
                return "";
            }

            if (endTime == null)
            {
                return "";
            }

            elapsedSeconds = (endTime.getTime() - startTime.getTime()) / 1000;
            elapsedHours   =  elapsedSeconds / 3600;
            elapsedMinutes = (elapsedSeconds - elapsedHours * 3600) / 60;
            elapsedSeconds =  elapsedSeconds - elapsedHours * 3600 - elapsedMinutes * 60;
            text =  strings[12] + Long.toString(elapsedHours  )   + 
                    strings[11] + Long.toString(elapsedMinutes)   + 
                    strings[13] + Long.toString(elapsedSeconds);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return text;
    }

    /**
     * Cache keys in table row order; it starts empty, so getRowCount works even if the
     * constructor's load fails.
     */
    ArrayList<String> rows = new ArrayList<String>();      

    /**
     * Column names and text fragments used above, decoded once at class load.
     */
    private static final String[] strings;
    static
    {
        String[] ls;

        ls = new String[15];

        ls[0] = decode("");
        ls[1] = decode("");
        ls[2] = decode("");
        ls[3] = decode("");
        ls[4] = decode("");
        ls[5] = decode("");
        ls[6] = decode("");
        ls[7] = decode("");
        ls[8] = decode("");
        ls[9] = decode("");
        ls[10] = decode("");
        ls[11] = decode("");
        ls[12] = decode("");
        ls[13] = decode("");
        ls[14] = decode("");

        strings = ls;
    }

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();

        // XOR each character with a repeating five-value key
        for (int i=0;i<chars.length;i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:  key = 63;  break;
                case 1:  key = 103; break;
                case 2:  key = 103; break;
                case 3:  key = 18;  break;
                default: key = 48;  break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        // Same scheme as the other decode methods, with its own five key values.
        return new String(chars).intern();
    }
}
