/**
 * Runs a per-entry computation over every item of input. Each item is loaded into a reused dataset
 * and prepared, then matched by key to a converted dataset, which is loaded into state2.
 * calculator then stores results in the input's model and, optionally, fills one row of values per
 * item from angles. After the loop it finishes the model and dispatches change events, and when
 * computeHva is set it writes values, angles and weights back onto input. Any exception ends the
 * run; it is logged, becomes the task's description and makes the task visible.
 */
public class HvaComputeTask extends PersistentItem
{
    public VelocityScanGather state2 = new VelocityScanGather();
    public ModelParams calculator = new ModelParams(state2);
    public DataSource input;
    public DataSource2 converter;
    public boolean storeResults = true;
    public boolean computeHva = false;
    /**
     * One row per input item, with calculator.getSize() columns; allocated only when computeHva is
     * set, so it stays null otherwise.
     */
    protected float[][] hvaValues;
    /**
     * Set by the caller; when computeHva is set it needs at least input.getCount() entries, one
     * per loaded item.
     */
    public double[] angles;

    public HvaComputeTask()
    {
        // A locked task counts as active in TaskRegistry.hasActiveTask.
        locked = true;
        tagName = label2;
        visible = false;
        capacity = 512;
    }

    public float[][] getHvaValues()
    {
        return hvaValues;
    }

    @Override
    protected void onLoaded()
    {
    }

    @Override
    public boolean matches(ProgressListener progress)
    {
        try
        {
            final AppContext3 app = AppContext3.getInstance();
            final Dataset2 data = new Dataset2();

            try
            {
                // init runs first, so the size read next for hvaValues comes from the initialised
                // calculator.
                calculator.init(input.getCount(), input.getModel());
                if (computeHva)
                    hvaValues = new float[input.getCount()][calculator.getSize()];
            }
            catch (Exception ex2)
            {
                throw(ex2);
            }

            for (int i = 0; i < input.getCount(); ++i)
            {
                // The same Dataset2 is reused for every item, so its busy flag is cleared before
                // each load.
                data.setBusy(false);
                input.load(i, data);

                app.prepare(data, true, true);
                app.finish(data);

                final Dataset2 system = converter.lookup(data.getKey());

                try
                {
                    // calculator was constructed with state2; the dataset loaded here precedes
                    // configure, store and computeAngle for item i.
                    state2.load(system, true);
                    calculator.configure(80, 8);
                    if (storeResults)
                        calculator.store(i, input.getModel());
                }
                catch (Exception ex2)
                {
                    throw(ex2);
                }

                try
                {
                    if (computeHva)
                        calculator.computeAngle(angles[i], hvaValues[i]);
                }
                catch (Exception ex2)
                {
                    throw(ex2);
                }

                // Uses i rather than i + 1, so with 4 items the reported values are 0, 25, 50 and
                // 75.
                progress.setProgress(100.0 * i / input.getCount());
            }

            // finish calculation
            try
            {
                if (storeResults)
                    input.getModel().finish();
            }
            catch (Exception ex2)
            {
                throw(ex2);
            }

            try
            {
                if (storeResults)
                    Dispatcher.dispatch(ChangeEvent2.ProfileSemblanceRecomputed, null, null);
            }
            catch (Exception ex2)
            {
                throw(ex2);
            }

            try
            {
                if (computeHva)
                {
                    input.values = hvaValues;
                    input.angles = calculator.getAngles();
                    input.weight = calculator.getWeights();
                    Dispatcher.dispatch(ChangeEvent2.HvaComputed, this, null);
                }
            }
            catch (Exception ex2)
            {
                throw(ex2);
            }

            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            // The failure message becomes the description and the task is made visible, undoing
            // the constructor's hidden state.
            description = ex.getMessage();
            visible = true;
            return false;
        }
    }

    public static boolean profiling;
    private static final String label2 = decode("");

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
                    mask = 94;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
