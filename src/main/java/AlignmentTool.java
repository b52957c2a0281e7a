/*
 * Searches for the position of one coordinate pair that maximises a distance-weighted score over
 * all channels of a dataset, then records the resulting offset and angle on that dataset. tryAlign
 * calls setInput, which validates the dataset, picks the column indices and runs a shrinking grid
 * search that calls scoreAt at every grid point. scoreAt writes the trial position into every
 * channel, recomputes and analyses the dataset, and sums weighted per-channel values, so the
 * indices, falloff and searchRadius fields must be set before it runs. The static runCount is
 * shared by all instances and cuts loops short once it is nonzero.
 */
import javax.swing.JComponent;

public class AlignmentTool extends ConfigurablePanel implements Configurable
{
    /**
     * Assigned before any validation, so isLoaded and getOutput see the dataset even when
     * alignment fails.
     */
    protected Dataset2 source = null;
    /**
     * The first pair of indices is the position moved during the search; the second pair is the
     * fixed reference that scoreAt measures distance from.
     */
    protected int xIndexFirst = 0;
    protected int yIndexFirst = 0;
    protected int xIndexSecond = 0;
    protected int yIndexSecond = 0;
    /**
     * Read from channel 0 only and written back to every channel once the search ends.
     */
    protected double startX = 0;
    protected double startY = 0;
    protected double bestX = 0;
    protected double bestY = 0;
    protected double bestScore = 0;
    protected double initialScore = 0;
    /**
     * Overwritten on each setInput run before the search; searchRadius is multiplied by 0.6 per
     * pass, so after a run it is smaller than the value that was chosen.
     */
    protected double falloff = 100;
    protected double searchRadius = 1000.0;
    protected String weightKey = strings[17];
    protected float defaultRadius = 30;
    protected double minValue = 0.0;
    protected double maxValue = 3000.0;

    public AlignmentTool()
    {
        try
        {
            name = strings[19];
            category = strings[18];
            description = strings[20];
            visible = true;
        }
        catch (Exception ee)
        {
            ErrorLogger.log(ee);
        }
    }

    @Override
    public String getTitle()
    {
        return strings[16];
    }

    public void onUpdate(Object source)
    {

    }

    @Override
    public void saveSettings()
    {

    }

    @Override
    public boolean isAvailable()
    {
        return false;
    }

    @Override
    public JComponent createComponent() throws Exception
    {
        try
        {
            throw new Exception(strings[21]);
        }
        catch (Exception ee2)
        {
            ErrorLogger.log(ee2);
            throw ee2;
        }
    }

    /**
     * Most failures are caught inside setInput and leave success false with errorMessage set, so
     * the catch here only covers exceptions thrown outside that try, such as a null dataset.
     */
    public boolean tryAlign(Dataset2 ds)
    {
        try
        {
            setInput(ds);
            return success;
        }
        catch (Exception ee)
        {
            return false;
        }
    }

    protected void setInput(Dataset2 ds) throws Exception
    {
        // Snapshot of the shared counter; every break on flag below makes a loop stop after its
        // first iteration when the counter is nonzero.
        int flag = runCount;
        try
        {
            success = false;
            ds.aligned = false;
            source = ds;

            if (source.count() < 1)
            {
                success = false;
                errorMessage = strings[11];
                return;
            }

            if (!Calculator.recompute(source))
            {
                success = false;
                errorMessage = strings[13];
                return;
            }

            Calculator.setParameter(source, strings[5], 200);

            int hasOmap = Calculator.indexOfSecondary(source);
            int needsOmap = Calculator.indexOfPrimary(source);

            // When indexOfPrimary finds a match, the first pair comes from the strings[2] columns
            // and the second from strings[4]; otherwise a match from indexOfSecondary swaps the
            // two groups, and with no match the run fails.
            if (needsOmap >= 0)
            {
                xIndexFirst = source.columns().indexOf(strings[2], strings[8]);
                yIndexFirst = source.columns().indexOf(strings[2], strings[15]);
                xIndexSecond = source.columns().indexOf(strings[4], strings[8]);
                yIndexSecond = source.columns().indexOf(strings[4], strings[15]);
            }
            if (needsOmap < 0 || flag != 0)
            {
                if (hasOmap >= 0)
                {
                    xIndexSecond = source.columns().indexOf(strings[2], strings[8]);
                    yIndexSecond = source.columns().indexOf(strings[2], strings[15]);
                    xIndexFirst = source.columns().indexOf(strings[4], strings[8]);
                    yIndexFirst = source.columns().indexOf(strings[4], strings[15]);
                }
                if (hasOmap < 0 || flag != 0)
                {
                    success = false;
                    errorMessage = strings[10];
                    return;
                }
            }

            startX = source.channel(0).values().getDouble(xIndexFirst);
            startY = source.channel(0).values().getDouble(yIndexFirst);

            bestX = startX;
            bestY = startY;
            initialScore = scoreAt(source, startX, startY);
            bestScore = initialScore;

            System.out.println(strings[14] + Double.toString(bestScore));

            AppContext3 glc = AppContext3.instance();

            double range;
            // The extended context widens the grid (6000 span, 400 step) unless the counter is
            // nonzero; the other case uses a 2000 span and a 100 step.
            if (glc.isExtended())
            {
                range = 6000;
                falloff = 200;
                searchRadius = 400;
                if (flag != 0)
                {
                    range = 2000;
                    falloff = 10;
                    searchRadius = 100;
                }
            }
            else
            {
                range = 2000;
                falloff = 10;
                searchRadius = 100;
            }

            // Example: 2000 / 100 gives 20 steps, so each pass tests a 41 by 41 grid of 1681
            // points; 6000 / 400 gives 15, a 31 by 31 grid.
            int steps = (int)(0.5 + range / searchRadius);
            double _bestX = bestX;
            double _bestY = bestY;

            // Coarse-to-fine grid search around the current best position
            for (int pass = 0; pass < 6; pass++)
            {
                for (int i = -steps; i <= steps; i++)
                {
                    for (int j = -steps; j <= steps; j++)
                    {
                        double newX = bestX + i * searchRadius;
                        double newY = bestY + j * searchRadius;
                        double testScore = scoreAt(source, newX, newY);
                        // Strict comparison keeps the earlier point on ties, and the winner goes
                        // into _bestX/_bestY so the grid stays centred on one point for the whole
                        // pass.
                        if (testScore > bestScore)
                        {
                            bestScore = testScore;
                            _bestX = newX;
                            _bestY = newY;
                        }
                        if (flag != 0) break;
                    }
                    if (flag != 0) break;
                }
                System.out.println(String.format(strings[12], pass, (float)searchRadius, (float)bestScore));
                bestX = _bestX;
                bestY = _bestY;
                // With a 100 step the passes use 100, 60, 36, 21.6, 12.96 and 7.776, so the
                // covered span shrinks from ±2000 to about ±155.5 around the moving centre.
                searchRadius *= 0.6;
                if (flag != 0) break;
            }

            double dx = bestX - startX;
            double dy = bestY - startY;
            // When the best point equals the start, this gives 0.001 rather than 0; atan2 then
            // returns 0 radians.
            double magnitude = Math.sqrt(dx * dx + dy * dy + 0.000001);
            double angle = Math.atan2(dy, dx);

            System.err.println(String.format(strings[9], (float)magnitude));

            // scoreAt leaves every channel at the last tested grid point, so the start position is
            // restored before the result is stored.
            for (int i = 0; i < ds.count(); i++)
            {
                Channel2 ch = ds.channel(i);
                ch.values().set(xIndexFirst, startX);
                ch.values().set(yIndexFirst, startY);
                if (flag != 0) break;
            }
            Calculator.recompute(ds);

            ds.aligned = true;
            ds.angle = angle;
            ds.distance = magnitude;
            ds.targetX = bestX;
            ds.targetY = bestY;

            success = true;
        }
        catch (Exception ee2)
        {
            ErrorLogger.log(ee2);
            success = false;
            errorMessage = ee2.getMessage();
        }
        // Early returns inside the try exit the method, so the counter only advances after the
        // full path or after an exception.
        if (AppContext3.flowState != 0)
        {
            runCount = flag + 1;
        }
    }

    /**
     * Moves every channel to (x, y), recomputes and analyses the dataset, then sums each usable
     * channel's value in column r scaled by its closeness to the channel's reference position.
     */
    protected double scoreAt(Dataset2 ds, double x, double y)
    {
        int flag = runCount;
        try
        {
            for (int i = 0; i < ds.count(); i++)
            {
                Channel2 ch = ds.channel(i);
                ch.values().set(xIndexFirst, x);
                ch.values().set(yIndexFirst, y);
                if (flag != 0) break;
            }
            Calculator.recompute(ds);
            AppContext3.instance().analyzer().analyze(ds, weightKey, false);

            double total = 0.0;
            // The index returned by add is the column read for every channel's contribution below.
            int r = ds.columns().add(strings[7], strings[5], ColumnType.Double);
            ds.columns().indexOf(strings[7], weightKey);
            ds.columns().indexOf(strings[7], strings[3]);

            int inverseX = ds.columns().indexOf(strings[4], strings[6]);
            int inverseY = ds.columns().indexOf(strings[2], strings[6]);
            int f = -9999;

            if (ds.columns().contains(strings[7], strings[6]))
            {
                ds.columns().indexOf(strings[7], strings[6]);
            }

            for (int i = 0; i < ds.count(); i++)
            {
                Channel2 ch = ds.channel(i);

                boolean isEmpty = false;
                // Removed, hidden or flagged channels, and channels missing either strings[6]
                // value, contribute nothing to the total.
                if (ch.removed || ch.hidden || ch.flagged || ch.values().isMissing(inverseX) || ch.values().isMissing(inverseY))
                {
                    isEmpty = true;
                }
                if (!isEmpty)
                {
                    double dX0 = x - ch.values().getDouble(xIndexSecond);
                    double dY0 = y - ch.values().getDouble(yIndexSecond);

                    double distance = Math.sqrt(0.0001 + dX0*dX0 + dY0*dY0);
                    // With falloff 10, a channel 10 units away gets weight 0.5 and one 90 units
                    // away gets 0.1; the 0.0001 term keeps distance positive.
                    double weight = falloff / (falloff + distance);

                    total +=  ch.values().getDouble(r) * weight;
                }

                if (flag != 0) break;
            }

            return total;
        }
        catch (Exception ee2)
        {
            // A failed evaluation scores 0.0, and the search compares that like any other score.
            ErrorLogger.log(ee2);
            return 0.0;
        }
    }

    public int getMode()
    {
        return 1;
    }

    /**
     * True only for window 0 once setInput has stored a dataset.
     */
    public boolean isLoaded(int windowNumber) throws Exception
    {
        if (windowNumber != 0) { return false;}
        return source != null;
    }

    public String getKind(int windowNumber) throws Exception
    {
        try
        {
            if (windowNumber == 0)
            {
                return strings[1];
            }
        }
        catch (Exception ee2333333)
        {
            throw ee2333333;
        }
        return strings[0];
    }

    /**
     * Returns the same dataset object setInput modified in place, carrying its aligned, angle,
     * distance and target fields.
     */
    @Override
    public Dataset2 getOutput(int windNumber) throws Exception
    {
        if (windNumber == 0)
        {
            return source;
        }
        return null;
    }



    /**
     * Static, so one counter is shared by every instance and by setInput and scoreAt.
     */
    public static int runCount;
    private static final String[] strings;
    static
    {
        String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""};
        String[] table = new String[22];
        // XOR-decode each entry with the five-character key
        for (int index = 0; index < table.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                chars[i] ^= switch (i % 5)
                {
                    case 0 -> 46;
                    case 1 -> 102;
                    case 2 -> 15;
                    case 3 -> 112;
                    default -> 103;
                };
            }
            // Interned so each entry is the canonical instance of its text.
            table[index] = new String(chars).intern();
        }
        strings = table;
    }
}
