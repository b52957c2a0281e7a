/*
 * Corrects channel signals and per-group result columns using a Config loaded under an id built
 * from the calibrator's name, whose group count bounds almost every loop over groups 1..n.
 * computeExcess and computeRatios derive per-channel ratios against each group's reference
 * columns, and applyCorrections adjusts each channel's signal and residual, filling ungrouped
 * channels from their nearest grouped neighbours. computeResults evaluates the Config row by row
 * into result and cleared columns of the main and secondary tables and persists them through the
 * context's DataStore, and ensureResultColumns and recomputeResults call it for every group. The
 * enforce methods then raise result columns so that each group's value exceeds the previous
 * group's by a fixed gap, while the drop and reset methods remove or zero per-group columns beyond
 * or within the count. The context is held weakly and supplies the tables, store and offset values
 * that these methods share.
 */
import java.lang.ref.WeakReference;

public class ParameterCalibrator
{
    protected String key;
    protected Config config;
    protected String model_id;
    /**
     * Overwritten by the constructor: 100 by default, or 300 when the context reports high range.
     */
    protected double thr = 300.0D;

    /**
     * Per-group sums of clipped excess, indexed by group number with slot 0 left unused, and reset
     * at the start of each computeExcess call; group numbers must stay below 20.
     */
    protected double[] ex0 = new double[20];

    /**
     * Per-group channel counts paired with ex0; computeExcess seeds each slot with 1e-50 rather
     * than 0 so that a group with no channels averages 0 / 1e-50 = 0 instead of NaN.
     */
    protected double[] ex1 = new double[20];

    public MessageBuilder getMessageBuilder() { return this.messageBuilder; }

    /**
     * Weakly held, so context.get() returns the context only while something else keeps it
     * strongly reachable; every store, table and offset access below goes through it.
     */
    protected WeakReference<AppContext3> context = null;

    /**
     * Name plus a fixed suffix, used only as the key for the MessageBuilder.
     */
    protected String key2 = null;

    protected MessageBuilder messageBuilder = null;

    /**
     * The steps run in order: validate the name, choose the threshold, load the config, then drop
     * and reset columns, which both read config.getCount() and so need the loaded config.
     */
    public ParameterCalibrator(String name, AppContext3 appContext) throws Exception
    {
        super();

        try
        {
            this.context = new WeakReference<>(appContext);

            // An invalid name fails before any config is loaded or any column is touched; the
            // outer catch logs the exception and rethrows it.
            if (!FileUtils.isValidName(name))
            {
                throw new Exception(strings[0]);
            }

            try
            {
                this.key = name;

                this.thr = 100.0D;

                // Example: a high-range context ends with thr = 300, and any other context ends
                // with 100, whatever the field initializer held.
                if (this.context.get().isHighRange()) {
                    this.thr = 300.0D;
                }
            } catch (Exception ex) {
                throw ex;
            }

            this.config = new Config();

            // The same id is later used by saveConfig and returned by getCacheKey, so loading and
            // saving go to one place.
            this.model_id = (this.key + "" + strings[2]);

            this.config.load(this.model_id);

            // Removes stored columns for groups above the loaded count, then zeroes offset values
            // for groups 1..n.
            dropUnusedColumns();

            resetOffsets();

            this.key2 = (this.key + "" + strings[1]);

            // The builder is only created here; it is handed to a Config only by setConfig, not to
            // the config loaded above.
            this.messageBuilder = new MessageBuilder(this.key2);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);

            // Logged and rethrown, so construction fails as a whole instead of returning a
            // half-initialised calibrator.
            throw ex;
        }
    }

    /**
     * Applies the per-table ordering to both tables obtained from AppContext3.getInstance(), not
     * from the weakly held context, and reports whether either table changed.
     */
    public boolean enforceSecondResultOrder()
    {
        try
        {
            DataTable xsectionMainSpline = AppContext3.getInstance().getMainTable();

            DataTable xsectionSecondarySpline = AppContext3.getInstance().getSecondaryTable();

            boolean changed = false;

            // Two separate ifs, not a short-circuit, so the secondary table is processed even when
            // the main table already changed.
            if (enforceSecondResultOrder(xsectionMainSpline))
            {
                changed = true;
            }

            if (enforceSecondResultOrder(xsectionSecondarySpline))
            {
                changed = true;
            }

            return changed;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        // Reached only after an exception is logged; any changes already written to a table stay
        // in place.
        return false;
    }

    // Raises each group's value so that it is at least the gap above the previous group's value.
    public boolean enforceSecondResultOrder(DataTable table)
    {
        try
        {
            boolean changed = false;

            // Starts at group 1, so group 1 is compared against column 0. Rows are walked group by
            // group and each raised value feeds the next comparison: values 5, 5, 5 in columns
            // 0..2 become 5, 6, 7.
            double gap = 1.0D;

            int n = this.config.getCount();

            for (int group = 1; group <= n; group++)
            {
                String previousName = LabelNames.secondResultColumn(group - 1);

                String currentName = LabelNames.secondResultColumn(group);

                try
                {
                    // A group whose column, or whose predecessor's column, is missing in this
                    // table is skipped; later groups are still checked against their own
                    // predecessors.
                    if ((!table.hasColumn(currentName)) || (!table.hasColumn(previousName)))
                    {
                        continue;
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }

                int previousColumn = table.getColumnIndex(previousName);

                int currentColumn = table.getColumnIndex(currentName);

                for (int i = 0; i < table.getRowCount(); i++)
                {
                    double previousValue = table.getDouble(i, previousColumn);

                    double currentValue = table.getDouble(i, currentColumn);

                    // Example: previous 5.0 and current 5.5 is below 6.0, so current is raised to
                    // 6.0; a current value of 6.0 or more is left unchanged.
                    if (currentValue < previousValue + gap)
                    {
                        changed = true;

                        table.setDouble(i, currentColumn, previousValue + gap);
                    }

                }

            }

            return changed;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);

            return false;
        }
    }

    /**
     * Same pattern as enforceSecondResultOrder but for the first-result columns; both tables are
     * always visited unless an exception occurs.
     */
    public boolean enforceFirstResultOrder()
    {
        try
        {
            DataTable xsectionMainSpline = AppContext3.getInstance().getMainTable();

            DataTable xsectionSecondarySpline = AppContext3.getInstance().getSecondaryTable();

            boolean changed = false;

            if (enforceFirstResultOrder(xsectionMainSpline))
            {
                changed = true;
            }

            if (enforceFirstResultOrder(xsectionSecondarySpline))
            {
                changed = true;
            }

            return changed;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return false;
    }

    public boolean enforceFirstResultOrder(DataTable table)
    {
        try
        {
            boolean changed = false;

            // Uses a gap of 0.1 and starts at group 2, so group 1 is never raised here; only
            // groups 2..n are adjusted against their predecessors.
            double gap = 0.1D;

            int n = this.config.getCount();

            for (int group = 2; group <= n; group++)
            {
                String previousName = LabelNames.firstResultColumn(group - 1);

                String currentName = LabelNames.firstResultColumn(group);

                try
                {
                    if ((!table.hasColumn(currentName)) || (!table.hasColumn(previousName)))
                    {
                        continue;
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }

                int previousColumn = table.getColumnIndex(previousName);

                int currentColumn = table.getColumnIndex(currentName);

                for (int i = 0; i < table.getRowCount(); i++)
                {
                    double previousValue = table.getDouble(i, previousColumn);

                    double currentValue = table.getDouble(i, currentColumn);

                    // Example: previous 2.00 and current 2.05 is below 2.10, so current is set to
                    // 2.10, which then serves as the floor for the next group in the same row.
                    if (currentValue < previousValue + gap)
                    {
                        changed = true;

                        table.setDouble(i, currentColumn, previousValue + gap);
                    }

                }

            }

            return changed;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);

            return false;
        }
    }

    /**
     * Averages each group's non-negative excess of measured value over the modelled value across
     * the channels in that group, then writes that one average into the group's excess column for
     * every channel.
     */
    public void computeExcess(Dataset2 dataset2)
    {
        try
        {
            // Without the measured column there is nothing to compare, so the dataset is left
            // untouched.
            if (!dataset2.getColumns().contains(strings[10], strings[7]))
            {
                return;
            }

            int measuredIndex = dataset2.getColumns().indexOf(strings[10], strings[7]);

            // Each index is looked up only after its calculator has been applied to the dataset.
            OffsetCalculator.getInstance().apply(dataset2);

            int offsetIndex = dataset2.getColumns().indexOf(strings[12], strings[11]);

            ShiftCalculator calculator = ShiftCalculator.getInstance();

            calculator.apply(dataset2);

            int shiftIndex = dataset2.getColumns().indexOf(strings[10], strings[8]);

            int groupCount = getConfig().getCount();

            int group;

            // Clears the shared accumulators so results from an earlier dataset do not carry over.
            for (group = 1; group <= groupCount; group++)
            {
                this.ex0[group] = 0.0D;

                this.ex1[group] = 1.0E-050D;
            }

            // The config writes the group column first, and refresh runs before its index is
            // looked up.
            getConfig().applyTo(dataset2, strings[6]);

            dataset2.refresh();

            int groupIndex = dataset2.getColumns().indexOf(strings[10], strings[6]);

            int signalIndex = dataset2.getColumns().indexOf(strings[10], strings[9]);

            for (int i = 0; i < dataset2.getChannelCount(); i++)
            {
                SampleValues values = dataset2.getChannel(i).getValues();

                group = values.getInt(groupIndex);

                // Channels with a group below 1 belong to no group and add nothing to any sum or
                // count.
                if (group >= 1)
                {
                    // Ratio is 1000 times the signal over the mean of the group's lower and upper
                    // references; e.g. signal 2 with references 3 and 5 gives 1000 * 2 / 4 = 500.
                    float ratio = 1000.0F * (float)values.getDouble(signalIndex) / (0.5F * ((float)values.getDouble(dataset2.lowerReferenceColumns[group]) + (float)values.getDouble(dataset2.upperReferenceColumns[group])));

                    double correction = values.getDouble(dataset2.correctionColumns[group]);

                    double offset = values.getDouble(offsetIndex);

                    double shift = values.getDouble(shiftIndex);

                    double measured = values.getDouble(measuredIndex);

                    // Example: measured 510, offset 2, shift 1, ratio 500 and correction 3 give an
                    // excess of 10; a negative excess adds 0 to the sum but still counts toward
                    // the channel total.
                    double excess = measured + offset + shift - ratio - correction;

                    this.ex0[group] += Math.max(excess, 0.0D);

                    this.ex1[group] += 1.0D;

                }

            }

            // The average is written to every channel, including channels in other groups or in
            // none, so each group's excess column holds a single value for the whole dataset.
            for (group = 1; group <= groupCount; group++)
            {
                double average = this.ex0[group] / this.ex1[group];

                int excessColumn = dataset2.excessColumns[group];

                for (int i = 0; i < dataset2.getChannelCount(); i++)
                {
                    SampleValues values = dataset2.getChannel(i).getValues();

                    values.getDouble(excessColumn);

                    values.setDouble(excessColumn, average);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public double getThreshold()
    {
        return this.thr;
    }

    /**
     * Adds one ratio column per group, named by a fixed prefix plus the group number, holding the
     * same signal-to-reference ratio computed in computeExcess.
     */
    public void computeRatios(Dataset2 dataset2)
    {
        try
        {
            // Refreshed before the signal index is read so the lookup sees the current columns.
            dataset2.refresh();

            int signalIndex = dataset2.getColumns().indexOf(strings[10], strings[9]);

            for (int group = 1; group <= getConfig().getCount(); group++)
            {
                String columnName = strings[15] + Integer.toString(group);

                int ratioIndex = dataset2.getColumns().add(strings[10], columnName, ColumnType.Double);

                for (int i = 0; i < dataset2.getChannelCount(); i++)
                {
                    SampleValues values = dataset2.getChannel(i).getValues();

                    // Uses float arithmetic throughout; e.g. signal 2 with references 3 and 5
                    // stores 500.
                    values.setFloat(ratioIndex, 1000.0F * values.getFloat(signalIndex) / (0.5F * (values.getFloat(dataset2.lowerReferenceColumns[group]) + values.getFloat(dataset2.upperReferenceColumns[group]))));
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Same as the full overload with addShift set to true.
     */
    public void applyCorrections(Dataset2 dataset2, boolean subtractCombined, boolean subtractPrimary, boolean addOffset, boolean subtractPhaseTerms)
            throws Exception
    {
        applyCorrections(dataset2, subtractCombined, subtractPrimary, addOffset, subtractPhaseTerms, true);
    }

    public void applyCorrections(Dataset2 dataset2, boolean subtractCombined, boolean subtractPrimary, boolean addOffset, boolean subtractPhaseTerms, boolean addShift)
            throws Exception
    {
        try
        {
            // With no groups nothing runs, not even the offset or shift calculators.
            if (this.config.getCount() < 1)
            {
                return;
            }

            // -9999 marks the offset column as absent; the per-channel loop reads the offset only
            // when this index is non-negative, otherwise using 0.
            int offsetIndex = -9999;

            if (addOffset)
            {
                OffsetCalculator offsetCalculator = OffsetCalculator.getInstance();

                offsetCalculator.apply(dataset2);

                offsetIndex = dataset2.getColumns().indexOf(strings[12], strings[11]);
            }

            int shiftIndex = -9999;

            if (addShift)
            {
                ShiftCalculator shiftCalculator = ShiftCalculator.getInstance();

                shiftCalculator.apply(dataset2);

                shiftIndex = dataset2.getColumns().indexOf(strings[10], strings[8]);
            }

            // The calculators have already run by this point; when group 1 is disabled the method
            // stops with no signal changes.
            if (!this.config.isEnabled(1))
            {
                return;
            }

            Calculator.prepare(dataset2);

            if (!dataset2.getColumns().contains(strings[10], strings[6]))
            {
                return;
            }

            int groupIndex = dataset2.getColumns().indexOf(strings[10], strings[6]);

            int signalIndex = dataset2.getColumns().indexOf(strings[10], strings[9]);

            int angleIndex = dataset2.getColumns().indexOf(strings[10], strings[13]);

            int measuredIndex = dataset2.getColumns().indexOf(strings[10], strings[7]);

            // A residual column is added on every call and zeroed per channel below, so channels
            // that are ungrouped or whose residual is out of range read 0.
            int residualIndex = dataset2.getColumns().add(strings[10], strings[14], ColumnType.Float);

            dataset2.refresh();

            // first starts at Integer.MAX_VALUE and last at 0; after the loop they bracket the
            // grouped channels.
            int first = 2147483647;

            int last = 0;

            for (int i = 0; i < dataset2.getChannelCount(); i++)
            {
                Channel2 channel = dataset2.getChannel(i);

                // Cleared on every call so the neighbour search below reflects this call's groups,
                // not an earlier one's.
                channel.hasGroup = false;

                SampleValues values = channel.getValues();

                values.setFloat(residualIndex, 0.0F);

                int group = values.getInt(groupIndex);

                float signal = values.getFloat(signalIndex);

                float angle = values.getFloat(angleIndex);

                if (group < 1)
                {
                    continue;
                }

                channel.hasGroup = true;

                first = Math.min(i, first);

                last = i;

                float measured = values.getFloat(measuredIndex);

                float offset = 0.0F;

                if (offsetIndex >= 0)
                {
                    offset = values.getFloat(offsetIndex);
                }

                float primaryTerm = values.getFloat(dataset2.primaryTermColumns[group]);

                float excess = values.getFloat(dataset2.excessColumns[group]);

                float correction = values.getFloat(dataset2.correctionColumns[group]);

                float firstPhase = values.getFloat(dataset2.firstPhaseColumns[group]);

                // Each phase term is amplitude times cos(2 * (angle - phase)), which repeats every
                // half turn of angle; when angle equals phase it equals the full amplitude.
                float firstTerm = values.getFloat(dataset2.firstAmplitudeColumns[group]) * (float)Math.cos(2.0F * (angle - firstPhase));

                float secondPhase = values.getFloat(dataset2.secondPhaseColumns[group]);

                float secondTerm = values.getFloat(dataset2.secondAmplitudeColumns[group]) * (float)Math.cos(2.0F * (angle - secondPhase));

                // The model value that the residual compares against; the offset enters with a
                // negative sign here but is added to the signal below.
                float expected = primaryTerm + correction + excess + secondTerm + firstTerm - offset;

                // Signal changes run in this order: add shift, add offset, subtract primary,
                // subtract combined, subtract both phase terms. Ungrouped channels later receive
                // only the offset, primary and combined parts.
                if (addShift)
                {
                    float shift = values.getFloat(shiftIndex);

                    channel.getSignal().add(shift);
                }

                try
                {
                    if (addOffset)
                    {
                        // These channel fields are set only when their flag is on, and the edge
                        // and interpolation passes read them from grouped neighbours.
                        channel.offset = offset;

                        channel.getSignal().add(channel.offset);
                    }

                }
                catch (Exception ex)
                {
                    throw ex;
                }

                try
                {
                    if (subtractPrimary)
                    {
                        channel.primaryTerm = primaryTerm;

                        channel.getSignal().add(-channel.primaryTerm);

                        // Stores 1000 * signal / primary so the primary term can be rebuilt for
                        // other channels; e.g. signal 2 and primary 4 give ratio 500.
                        channel.ratio = 1000.0F * signal / channel.primaryTerm;
                    }

                }
                catch (Exception ex)
                {
                    throw ex;
                }

                try
                {
                    if (subtractCombined)
                    {
                        channel.combinedTerm = excess + correction;

                        channel.getSignal().add(-channel.combinedTerm);
                    }

                }
                catch (Exception ex)
                {
                    throw ex;
                }

                try
                {
                    if (subtractPhaseTerms)
                    {
                        channel.getSignal().add(-firstTerm);

                        channel.getSignal().add(-secondTerm);
                    }

                }
                catch (Exception ex)
                {
                    throw ex;
                }

                float residual = measured - expected;

                try
                {
                    // Residuals of magnitude 400 or more are not written and keep the 0 set
                    // earlier.
                    if (Math.abs(residual) < 400.0F)
                    {
                        values.setFloat(residualIndex, residual);
                    }

                }
                catch (Exception ex)
                {
                    throw ex;
                }
            }

            // No channel had a group, so first is still Integer.MAX_VALUE and there is nothing to
            // extend.
            if (first > last)
            {
                return;
            }

            // channels before the first grouped one use the first grouped channel's terms
            Channel2 channel = dataset2.getChannel(first);

            for (int i = 0; i < first; i++)
            {
                Channel2 current = dataset2.getChannel(i);

                try
                {
                    if (addOffset)
                    {
                        current.getSignal().add(channel.offset);
                    }

                }
                catch (Exception ex)
                {
                    throw ex;
                }

                if (subtractPrimary)
                {
                    SampleValues currentValues = current.getValues();

                    // Rebuilds the primary term from this channel's own signal and the neighbour's
                    // ratio; e.g. ratio 500 and signal 3 give 1000 * 3 / 500 = 6.
                    float primary = 1000.0F * currentValues.getFloat(signalIndex) / channel.ratio;

                    current.getSignal().add(-primary);
                }

                try
                {
                    if (subtractCombined)
                    {
                        current.getSignal().add(-channel.combinedTerm);
                    }

                }
                catch (Exception ex)
                {
                    throw ex;
                }

            }

            // channels after the last grouped one use the last grouped channel's terms
            channel = dataset2.getChannel(last);

            // Channels after the last grouped one take their offset, ratio and combined term from
            // that last grouped channel.
            for (int i = last + 1; i < dataset2.getChannelCount(); i++)
            {
                Channel2 current = dataset2.getChannel(i);

                try
                {
                    if (addOffset)
                    {
                        current.getSignal().add(channel.offset);
                    }

                }
                catch (Exception ex)
                {
                    throw ex;
                }

                if (subtractPrimary)
                {
                    SampleValues currentValues = current.getValues();

                    float primary = 1000.0F * currentValues.getFloat(signalIndex) / channel.ratio;

                    current.getSignal().add(-primary);
                }

                try
                {
                    if (subtractCombined)
                    {
                        current.getSignal().add(-channel.combinedTerm);
                    }

                }
                catch (Exception ex)
                {
                    throw ex;
                }

            }

            // ungrouped channels in between interpolate linearly between their grouped neighbours
            for (int i = first + 1; i < last; i++)
            {
                Channel2 current = dataset2.getChannel(i);

                if (!current.hasGroup)
                {
                    int previous;

                    // Both searches stop because first and last are grouped and i lies strictly
                    // between them.
                    for (previous = i - 1; !dataset2.getChannel(previous).hasGroup; previous--) ;

                    Channel2 previousChannel = dataset2.getChannel(previous);

                    int next;

                    for (next = i + 1; !dataset2.getChannel(next).hasGroup; next++) ;

                    Channel2 nextChannel = dataset2.getChannel(next);

                    // Linear weight by position; e.g. neighbours at 3 and 7 with i = 4 give weight
                    // 0.25, so the value is 0.75 of the previous plus 0.25 of the next.
                    float weight = (float)(i - previous) / (float)(next - previous);

                    float complement = 1.0F - weight;

                    if (subtractPrimary)
                    {
                        float ratio = complement * previousChannel.ratio + weight * nextChannel.ratio;

                        float primary = 1000.0F * current.getValues().getFloat(signalIndex) / ratio;

                        current.getSignal().add(-primary);
                    }

                    if (addOffset)
                    {
                        float offset = complement * previousChannel.offset + weight * nextChannel.offset;

                        current.getSignal().add(offset);
                    }

                    try
                    {
                        if (subtractCombined)
                        {
                            float combined = complement * previousChannel.combinedTerm + weight * nextChannel.combinedTerm;

                            current.getSignal().add(-combined);
                        }

                    }
                    catch (Exception ex)
                    {
                        throw ex;
                    }

                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);

            // Logged and rethrown; signal changes already applied to earlier channels remain.
            throw ex;
        }
    }

    public String getName() { return this.key; }

    /**
     * Fills the four result and cleared columns for group r in one table, then makes sure the same
     * columns exist in the store and saves them.
     */
    public void computeResults(DataTable table, int r)
    {
        try
        {
            // A call with zero inputs is used only as an enable check; a disabled group leaves the
            // table untouched.
            boolean enabled = this.config.evaluate(r, 0.0D, 0.0D);

            if (!enabled)
            {
                return;
            }

            String firstClearedName = LabelNames.firstClearedColumn(r);

            String secondClearedName = LabelNames.secondClearedColumn(r);

            String firstResultName = LabelNames.firstResultColumn(r);

            String secondResultName = LabelNames.secondResultColumn(r);

            int firstResultColumn = table.addColumn(firstResultName, ColumnType.Double);

            int secondResultColumn = table.addColumn(secondResultName, ColumnType.Double);

            int secondClearedColumn = table.addColumn(secondClearedName, ColumnType.Double);

            int firstClearedColumn = table.addColumn(firstClearedName, ColumnType.Double);

            int firstInputColumn = table.getColumnIndex(strings[5]);

            int secondInputColumn = table.getColumnIndex(strings[4]);

            for (int i = 0; i < table.getRowCount(); i++)
            {
                double firstInput = table.getDouble(i, firstInputColumn);

                double secondInput = table.getDouble(i, secondInputColumn);

                // evaluate leaves its outputs in config.firstResult and config.secondResult, so
                // they must be read before the next evaluate call overwrites them.
                this.config.evaluate(r, firstInput, secondInput);

                table.setDouble(i, firstResultColumn, this.config.firstResult);

                table.setDouble(i, secondResultColumn, this.config.secondResult);

                table.setDouble(i, secondClearedColumn, 0.0D);

                table.setDouble(i, firstClearedColumn, 0.0D);
            }

            // The store columns are ensured before saving, so a saveColumn call always targets an
            // existing column.
            DataStore dataStore = this.context.get().getDataStore();

            dataStore.ensureColumn(table.getName(), firstResultName, ColumnType.Double);

            dataStore.ensureColumn(table.getName(), secondResultName, ColumnType.Double);

            dataStore.ensureColumn(table.getName(), firstClearedName, ColumnType.Double);

            dataStore.ensureColumn(table.getName(), secondClearedName, ColumnType.Double);

            dataStore.saveColumn(table, firstResultName);

            dataStore.saveColumn(table, secondResultName);

            // The cleared columns are persisted by a formatted statement built from the table name
            // and column name, not by saveColumn.
            dataStore.execute(String.format(strings[3], table.getName(), firstClearedName));

            dataStore.execute(String.format(strings[3], table.getName(), secondClearedName));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Computes results only for groups whose result columns are missing from either table, then
     * reloads the tables.
     */
    public void ensureResultColumns()
    {
        try
        {
            int n = this.config.getCount();

            DataTable table1 = this.context.get().getSecondaryTable();

            DataTable table2 = this.context.get().getMainTable();

            for (int group = 1; group <= n; group++)
            {
                String firstName = LabelNames.firstResultColumn(group);

                String secondName = LabelNames.secondResultColumn(group);

                try
                {
                    // If any of the four columns is missing, both tables are recomputed for that
                    // group, so the two tables stay in step.
                    if ((!table1.hasColumn(firstName)) || (!table1.hasColumn(secondName)) ||
                            (!table2.hasColumn(firstName)) || (!table2.hasColumn(secondName)))
                    {
                        computeResults(table1, group);

                        computeResults(table2, group);
                    }

                }
                catch (Exception ex)
                {
                    throw ex;
                }
            }

            this.context.get().reloadTables();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Drops every per-group column for groups 1..6, then recomputes all groups up to the current
     * count in both tables and reloads them.
     */
    public void recomputeResults()
    {
        try
        {
            dropAllColumns();

            int n = this.config.getCount();

            DataTable table1 = this.context.get().getSecondaryTable();

            DataTable table2 = this.context.get().getMainTable();

            for (int group = 1; group <= n; group++)
            {
                computeResults(table1, group);

                computeResults(table2, group);
            }

            this.context.get().reloadTables();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Sets both offset values of every group to 0 in the context's primary and secondary sets; no
     * table column is changed here.
     */
    public void resetOffsets()
    {
        try
        {
            int n = this.config.getCount();

            this.context.get().getDataStore();

            for (int group = 1; group <= n; group++)
            {
                String firstName = LabelNames.firstOffsetColumn(group);

                String secondName = LabelNames.secondOffsetColumn(group);

                this.context.get().setSecondaryValue(secondName, 0.0D);

                this.context.get().setSecondaryValue(firstName, 0.0D);

                this.context.get().setPrimaryValue(secondName, 0.0D);

                this.context.get().setPrimaryValue(firstName, 0.0D);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Zeroes the offset values, then fills both offset columns of every group with 0 in both
     * tables and saves each one to the store.
     */
    public void resetOffsetColumns()
    {
        try
        {
            resetOffsets();

            int n = this.config.getCount();

            DataStore dataStore = this.context.get().getDataStore();

            DataTable spline = this.context.get().getMainTable();

            DataTable table2 = this.context.get().getSecondaryTable();

            for (int group = 1; group <= n; group++)
            {
                String firstName = LabelNames.firstOffsetColumn(group);

                String secondName = LabelNames.secondOffsetColumn(group);

                spline.fillColumn(spline.getColumnIndex(secondName), 0.0D);

                spline.fillColumn(spline.getColumnIndex(firstName), 0.0D);

                table2.fillColumn(table2.getColumnIndex(secondName), 0.0D);

                table2.fillColumn(table2.getColumnIndex(firstName), 0.0D);

                dataStore.saveColumn(table2, firstName);

                dataStore.saveColumn(table2, secondName);

                dataStore.saveColumn(spline, firstName);

                dataStore.saveColumn(spline, secondName);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Starts at group 1, so every group column and every boundary column from 0 to 6 is removed.
     */
    public void dropAllColumns()
    {
        try
        {
            dropColumnsFrom(1);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Example: with a count of 3, groups 4..6 and boundaries 3..6 are dropped and groups 1..3 are
     * kept.
     */
    public void dropUnusedColumns()
    {
        try
        {
            dropColumnsFrom(this.config.getCount() + 1);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Removes the group columns for groups r..6 and the boundary columns r-1..6 from both stores,
     * then reloads the tables.
     */
    public void dropColumnsFrom(int r)
    {
        try
        {
            this.config.getCount();

            DataStore dataStore = this.context.get().getDataStore();

            // The upper bound is fixed at 6 whatever the config count is; when r is above 6 no
            // group columns are dropped.
            for (int group = r; group <= 6; group++)
            {
                String firstResultName = LabelNames.firstResultColumn(group);

                String secondResultName = LabelNames.secondResultColumn(group);

                String firstClearedName = LabelNames.firstClearedColumn(group);

                String secondClearedName = LabelNames.secondClearedColumn(group);

                String extraName = LabelNames.extraColumn(group);

                String firstOffsetName = LabelNames.firstOffsetColumn(group);

                String secondOffsetName = LabelNames.secondOffsetColumn(group);

                // Each per-group column is dropped under two fixed table identifiers, one after
                // the other.
                dataStore.dropColumn(strings[12], firstOffsetName);

                dataStore.dropColumn(strings[16], firstOffsetName);

                dataStore.dropColumn(strings[12], secondOffsetName);

                dataStore.dropColumn(strings[16], secondOffsetName);

                dataStore.dropColumn(strings[12], extraName);

                dataStore.dropColumn(strings[16], extraName);

                dataStore.dropColumn(strings[12], secondClearedName);

                dataStore.dropColumn(strings[16], secondClearedName);

                dataStore.dropColumn(strings[12], firstClearedName);

                dataStore.dropColumn(strings[16], firstClearedName);

                dataStore.dropColumn(strings[12], firstResultName);

                dataStore.dropColumn(strings[16], firstResultName);

                dataStore.dropColumn(strings[12], secondResultName);

                dataStore.dropColumn(strings[16], secondResultName);
            }

            // Boundaries start one below r, and a negative index is skipped; e.g. r = 1 drops
            // boundaries 0..6, while r = 7 drops only boundary 6.
            for (int boundary = r - 1; boundary <= 6; boundary++)
            {
                if (boundary >= 0)
                {
                    String boundaryName = LabelNames.boundaryColumn(boundary);

                    dataStore.dropColumn(strings[12], boundaryName);

                    dataStore.dropColumn(strings[16], boundaryName);
                }
            }

            // Reloaded so the in-memory tables match the store after the drops.
            this.context.get().reloadTables();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Same id that the config is loaded from and saved under.
     */
    public String getCacheKey() { return this.model_id; }

    public Config getConfig() { return this.config; }

    /**
     * A null config is ignored and keeps the current one.
     */
    public void setConfig(Config config)
            throws Exception
    {
        try
        {
            if (config == null)
            {
                return;
            }

            this.config = config;

            // The new config is stored before saving; if the save throws, this.config already
            // holds it, the builder is not attached, and the exception is logged and rethrown.
            saveConfig();

            this.config.setMessageBuilder(this.messageBuilder);
        }
        catch (Exception ex1)
        {
            ErrorLogger.log(ex1);

            throw ex1;
        }
    }

    public void saveConfig()
            throws Exception
    {
        try
        {
            // Saved under model_id, the same id used to load it in the constructor.
            this.config.save(this.model_id);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);

            throw ex;
        }
    }

    /**
     * Shared by all instances and filled once when the class is loaded; entries are referred to
     * only by index.
     */
    private static final String[] strings;
    static
    {
        // literals are stored XOR-encoded with a repeating five-value key and decoded once here
        String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };

        strings = new String[encoded.length];

        for (int k = 0; k < encoded.length; k++)
        {
            char[] arrayOfChar = encoded[k].toCharArray();

            for (int n = 0; n < arrayOfChar.length; n++)
            {
                char c = arrayOfChar[n];
                // The character's position modulo 5 picks which of the five masks it is combined
                // with.
                switch (n % 5)
                {
                case 0:
                    c = (char)(c ^ 0x42);

                    break;
                case 1:
                    c = (char)(c ^ 0x40);

                    break;
                case 2:
                    c = (char)(c ^ 0xF);

                    break;
                case 3:
                    c = (char)(c ^ 0x47);

                    break;
                default:
                    c = (char)(c ^ 0xE);
                }

                // Written back in place, so the array holds the transformed characters when the
                // string is built.
                arrayOfChar[n] = c;
            }

            // Interned so equal strings share one instance.
            strings[k] = new String(arrayOfChar).intern();
        }
    }
}
