// записываем данные
public class ResultColumnWriter
{
    /**
     * Column identifiers, passed in pairs to hasColumn, indexOf and addColumn; entry 1 is the
     * first of the pair for every column the methods here create.
     */
    private static final String[] lookupNames =
    {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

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
                    mask = 4;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static boolean writeColumns(Dataset2 res)
    {
        try
        {
            AppContext3 app = AppContext3.getInstance();
            // Track mode writes from the painter, otherwise from the viewport; the result is false
            // on any logged exception.
            if (app.isTrackMode())
                return writeTrackColumns(res);
            else
                return writeMotionColumns(res);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**
     * Adds x and y output columns and fills them from the painter for each channel's sample index;
     * returns false for a null res or a missing sample-index column.
     */
    public static boolean writeTrackColumns(Dataset2 res)
    {
        try
        {
            AppContext3 app = AppContext3.getInstance();
            if (res == null)
                return false;

            // The per-channel sample index is the only input, so without it nothing is added.
            if (!res.getColumnTable().hasColumn(lookupNames[1], lookupNames[15]))
            {
                return false;
            }

            int indexX = res.getColumnTable().addColumn(lookupNames[1], lookupNames[13], ColumnType.Double);
            int indexY = res.getColumnTable().addColumn(lookupNames[1], lookupNames[11], ColumnType.Double);

            int indexSample = res.getColumnTable().indexOf(lookupNames[1], lookupNames[15]);

            Painter painter = app.getPainter();
            for (int i = 0; i < res.size(); ++i)
            {
                Channel2 c = res.getChannel(i);
                // Each channel's own table holds the sample index that painter maps to a value and
                // an angle.
                int index = c.getTable().getInt(indexSample);

                double x = painter.valueAt(index);
                double y = painter.angleAt(index);

                c.getTable().setValue(indexX, x);
                c.getTable().setValue(indexY, y);
            }

            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**
     * Fills x and y outputs from the viewport after updating it with two integer columns per
     * channel.
     */
    public static boolean writeMotionColumns(Dataset2 res)
    {
        try
        {
            AppContext3 app = AppContext3.getInstance();
            if (res == null)
                return false;

            // Both source columns must exist before any output column is added, so a missing one
            // leaves the table untouched.
            if (!res.getColumnTable().hasColumn(lookupNames[1], lookupNames[14]))
            {
                return false;
            }

            if (!res.getColumnTable().hasColumn(lookupNames[1], lookupNames[12]))
            {
                return false;
            }

            // These two outputs are created but not filled here; writeAverageColumns writes the
            // same pairs.
            res.getColumnTable().addColumn(lookupNames[1], lookupNames[6], ColumnType.Double);
            res.getColumnTable().addColumn(lookupNames[1], lookupNames[2], ColumnType.Double);

            int indexX = res.getColumnTable().addColumn(lookupNames[1], lookupNames[13], ColumnType.Double);
            int indexY = res.getColumnTable().addColumn(lookupNames[1], lookupNames[11], ColumnType.Double);

            int indexA = res.getColumnTable().indexOf(lookupNames[1], lookupNames[14]);
            int indexB = res.getColumnTable().indexOf(lookupNames[1], lookupNames[12]);

            Viewport viewport = app.getViewport();
            for (int i = 0; i < res.size(); ++i)
            {
                Channel2 c = res.getChannel(i);

                // viewport is shared, so its offsets must be read right after update, before the
                // next channel changes them.
                viewport.update(c.getTable().getInt(indexA), c.getTable().getInt(indexB));
                double x = viewport.offsetX;
                double y = viewport.offsetY;

                c.getTable().setValue(indexX, x);
                c.getTable().setValue(indexY, y);
            }

            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**
     * Averages two depth columns and two sample columns per channel into the outputs at (entry 1,
     * entry 6) and (entry 1, entry 2); all four sources must exist or false is returned with
     * nothing added.
     */
    public static boolean writeAverageColumns(Dataset2 res)
    {
        try
        {
            AppContext3 app = AppContext3.getInstance();
            if (res == null)
                return false;

            if (!res.getColumnTable().hasColumn(lookupNames[5], lookupNames[0]))
            {
                return false;
            }

            if (!res.getColumnTable().hasColumn(lookupNames[5], lookupNames[4]))
            {
                return false;
            }

            if (!res.getColumnTable().hasColumn(lookupNames[3], lookupNames[0]))
            {
                return false;
            }

            if (!res.getColumnTable().hasColumn(lookupNames[3], lookupNames[4]))
            {
                return false;
            }

            // Output indexes come from addColumn, so the values are written to the columns just
            // created.
            int indexX = res.getColumnTable().addColumn(lookupNames[1], lookupNames[6], ColumnType.Double);
            int indexY = res.getColumnTable().addColumn(lookupNames[1], lookupNames[2], ColumnType.Double);

            int indexDepthA = res.getColumnTable().indexOf(lookupNames[5], lookupNames[0]);
            int indexSampleA = res.getColumnTable().indexOf(lookupNames[5], lookupNames[4]);
            int indexDepthB = res.getColumnTable().indexOf(lookupNames[3], lookupNames[0]);
            int indexSampleB = res.getColumnTable().indexOf(lookupNames[3], lookupNames[4]);

            app.getViewport();

            for (int i = 0; i < res.size(); ++i)
            {
                Channel2 c = res.getChannel(i);

                double z1 = c.getTable().getDouble(indexDepthA);
                double z2 = c.getTable().getDouble(indexDepthB);
                double sample1 = c.getTable().getDouble(indexSampleA);
                double sample2 = c.getTable().getDouble(indexSampleB);

                // Midpoints, e.g. depths 100 and 120 give x = 110, samples 3 and 5 give y = 4.
                double x = 0.5 * (z1 + z2);
                double y = 0.5 * (sample1 + sample2);

                c.getTable().setValue(indexX, x);
                c.getTable().setValue(indexY, y);
            }

            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**Обновление данных*/
    public static void updateColumns(Dataset2 res, boolean updateValues) throws Exception
    {
        try
        {
            AppContext3 app = AppContext3.getInstance();
            // Returns quietly, without error, when updates are disabled, res is null or either
            // source direction column is missing.
            if (!app.isUpdateEnabled())
                return;

            if (res == null)
                return;

            if (!res.getColumnTable().hasColumn(lookupNames[5], lookupNames[8]))
                return;

            if (!res.getColumnTable().hasColumn(lookupNames[3], lookupNames[8]))
                return;

            int indexA = res.getColumnTable().indexOf(lookupNames[5], lookupNames[8]);
            int indexB = res.getColumnTable().indexOf(lookupNames[3], lookupNames[8]);

            // -9999 marks that no mask column exists; the loop only consults the mask for a
            // non-negative index.
            int indexMask = -9999;
            if (res.getColumnTable().hasColumn(lookupNames[1], lookupNames[9]))
                indexMask = res.getColumnTable().indexOf(lookupNames[1], lookupNames[9]);

            // The direction output is a Float column, written with the product as a double below.
            int indexDirection = res.getColumnTable().addColumn(lookupNames[1], lookupNames[8], ColumnType.Float);

            // обновляем текущие значения
            if (updateValues)
            {
                DataTable table1 = app.getDataTable();
                Converter converter1 = app.getConverter();
                int indexTarget1 = res.getColumnTable().indexOf(lookupNames[5], lookupNames[7]);
                int columnA = table1.getColumnIndex(lookupNames[8]);

                DataTable table2 = app.getSecondTable();
                Converter converter2 = app.getSecondConverter();
                int indexTarget2 = res.getColumnTable().indexOf(lookupNames[3], lookupNames[10]);
                int columnB = table2.getColumnIndex(lookupNames[8]);

                for (int i = 0; i < res.size(); ++i)
                {
                    Channel2 c = res.getChannel(i);

                    // converter1 maps the stored index to a row of table1; the value at columnA of
                    // that row becomes the channel's first source value.
                    int row1 = converter1.convert(c.getTable().getInt(indexTarget1));
                    double x = table1.getValue(row1, columnA);
                    c.getTable().setValue(indexA, x);

                    int row2 = converter2.convert(c.getTable().getInt(indexTarget2));
                    double y = table2.getValue(row2, columnB);
                    c.getTable().setValue(indexB, y);
                }
            }

            // Runs whether or not values were refreshed, using the source columns as they now
            // stand.
            for (int i = 0; i < res.size(); ++i)
            {
                Channel2 c = res.getChannel(i);

                // define if sign multiplier should change direction
                boolean flip = false;
                // Calculator.isInside decides, for this channel and mask column, whether the
                // direction is flipped.
                if (indexMask >= 0)
                {
                    flip = Calculator.isInside(c, indexMask, 1);
                }

                // the sign of the product gives the direction
                int a = c.getTable().getInt(indexA);
                int b = c.getTable().getInt(indexB);
                // Only the sign of the product matters for the helper: a = -2, b = 3 gives -6 and
                // direction -1; a zero product also gives -1 because only values above 0 give +1.
                // A mask hit negates the product first.
                int direction = a * b;
                if (flip)
                    direction = -direction;

                try
                {
                    if (direction > 0)
                        c.getHelper().setDirection(1);
                    else
                        c.getHelper().setDirection(-1);
                }
                catch (Exception ex3)
                {
                    throw(ex3);
                }

                try
                {
                    // Stores the product itself, e.g. -6, not just its sign.
                    c.getTable().setValue(indexDirection, (double) direction);
                }
                catch (Exception ex3)
                {
                    throw(ex3);
                }
            }
        }
        catch (Exception ex)
        {
            // Unlike the other writers, failures here are logged and rethrown to the caller.
            ErrorLogger.log(ex);
            throw(ex);
        }
    }
}
