/*
 * Sorts samples into fixed-width distance bins using three passes over the same column table. The
 * first pass finds the largest distance, the second counts samples per bin, and the third copies
 * each sample into a timestamp array sized by that count. The pass is selected by phase, which
 * buildBins sets before each scan and accumulateSample reads. With useSignBins each width step
 * gets two bins, the second marked columns = -1, chosen by the sign of the difference between the
 * two projected profiles.
 */
import java.util.ArrayList;

public class ProfileBinner extends ReportTask
{
    protected double binWidth = 100.0;
    public boolean useSignBins = false;
    public ArrayList<SeriesData> bins = new ArrayList<SeriesData>();
    /**
     * 0 measures total length, 1 counts per bin, 2 fills the bins.
     */
    protected int phase = 0;
    /**
     * Projections of the primary and secondary data tables onto the current angle, compared per
     * sample when useSignBins is set.
     */
    protected double[] minProfile;
    protected double[] maxProfile;
    protected double totalLength;
    final SeriesTable settings;
    private static final String[] lookupNames =
    {
        decode(""),
        decode("")
    };

    protected ProfileBinner(SeriesTable settings)
    {
        this.settings = settings;
    }

    /**
     * Projects each row's (x, y) onto the unit direction at angle, e.g. angle 0 gives x and angle
     * π/2 gives y; returns null after logging if a lookup or read fails.
     */
    protected double[] projectProfile(double angle, DataTable data)
    {
        try
        {
            double angleCos = Math.cos(angle);
            double angleSin = Math.sin(angle);
            int rowCount = data.getRowCount();
            double[] result = new double[rowCount];

            int columnX = data.getColumnIndex(lookupNames[1]);
            int columnY = data.getColumnIndex(lookupNames[0]);

            for (int i = 0; i < rowCount; ++i)
            {
                double x = data.getValue(i, columnX);
                double y = data.getValue(i, columnY);
                result[i] = x * angleCos + y * angleSin;
            }

            return result;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            return null;
        }
    }

// рассчитывает ширину ячеек

    public void buildBins(ProgressListener2 progress, double newValue)
    {
        try
        {
            bins.clear();
            // Widths below 10 are raised to 10.
            binWidth = Math.max(10.0, newValue);

            AppContext3 app = AppContext3.getInstance();
            ColumnTable2 table = app.getColumnTable().getSource();

            double angle = Checks.angle();
            minProfile = projectProfile(angle, app.getDataTable());
            maxProfile = projectProfile(angle, app.getSecondTable());

            phase = 0;
            totalLength = 0.0;
            scan(table, progress);

            phase = 1;

            // One extra width makes the bin count cover the largest distance: with a maximum of
            // 250 and width 100, 350 / 100 gives 3 bins, and 250 falls in bin 2.
            totalLength += binWidth;

            int binCount = (int) (totalLength / binWidth);

            for (int i = 0; i < binCount; ++i)
            {
                SeriesData bin = new SeriesData(settings);
                bin.minValue = i * binWidth;
                bin.maxValue = bin.minValue + binWidth;
                bins.add(bin);

                if (useSignBins)
                {
                    bin = new SeriesData(settings);
                    bin.columns = -1;
                    bin.minValue = i * binWidth;
                    bin.maxValue = bin.minValue + binWidth;
                    bins.add(bin);
                }
            }

            phase = 1;
            scan(table, progress);
            // Allocates each bin's array to the counted size and resets offset, which the fill
            // pass then reuses as a write cursor; bins with no samples get no new array.
            for (SeriesData bin: bins)
            {
                try
                {
                    if (bin.offset > 0)
                        bin.timestamps = new long[bin.offset];
                }
                catch (Exception ex2)
                {
                    throw(ex2);
                }

                bin.offset = 0;
            }

            // fill the bins
            phase = 2;
            scan(table, progress);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void accumulateSample() throws Exception
    {
        try
        {
            if (phase == 0)
            {
                totalLength = Math.max(totalLength, distance);
                return;
            }

            // Without sign bins the index is the bin number, e.g. distance 250 and width 100 give
            // bin 2; with sign bins it doubles to 4, or 5 when the profile difference is negative.
            int index = (int) (distance / binWidth);
            SeriesData bin = bins.get(index);
            if (useSignBins)
            {
                index *= 2;

                double direction = maxProfile[indexA] - minProfile[indexB];
                if (direction < 0)
                    index += 1;

                bin = bins.get(index);
            }

            if (phase == 1)
            {
                bin.offset += 1;
                return;
            }

            // Keeps writes within the number of samples counted in phase 1.
            if (bin.offset < bin.timestamps.length)
            {
                bin.timestamps[bin.offset] = sample;
                bin.offset += 1;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void finishSample() throws Exception
    {
    }

    // XOR-decodes an embedded string
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 93;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
