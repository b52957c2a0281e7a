/*
 * Writes a plain text export to outputPath. Each non-deleted row of the table from AppContext3
 * gives one header line, followed by one line for each channel of the dataset loaded for that row.
 * When includeDerived is set, computeThresholds runs on each loaded dataset first and writes a
 * per-channel minimum into a result column. Column keys and fixed text come from lookupStrings.
 * Progress is reported per row, and setting modified ends the row loop early.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class ResultExporter extends PersistentItem {

    public String outputPath;
    public boolean includeDerived = false;

    /**
     * These three limits fill the e entries of both SlopeStates and are also the divisors in
     * computeThresholds.
     */
    public double lowLimit = 3000;
    public double midLimit = 6000;
    public double highLimit = 8000;
    public double reference = 0;
    public double margin = -600;

    /**
     * Two states are used, one fed from the rRefAlt column and one from the rRef column, and both
     * are reset on each computeThresholds call.
     */
    protected SlopeState primaryState = new SlopeState();
    protected SlopeState shadowState = new SlopeState();

// Interface

    public ResultExporter() {
        enabled = true;
        tagName = lookupStrings[17];
        dirty = false;
        capacity = 512;
    }

    @Override
    protected void onLoaded() {
    }

// Processing

    protected void computeThresholds(Dataset2 dataset) {
        try {
            primaryState.a = 2;
            primaryState.e[0] = lowLimit;
            primaryState.e[1] = midLimit;
            primaryState.e[2] = highLimit;
            shadowState.a = 2;
            shadowState.e[0] = lowLimit;
            shadowState.e[1] = midLimit;
            shadowState.e[2] = highLimit;

            // Column indexes are looked up once per dataset and then reused for every channel in
            // the loop.
            int tRef = dataset.p().d(lookupStrings[5], lookupStrings[10]);
            int rRef = dataset.p().d(lookupStrings[5], lookupStrings[14]);
            int tRefAlt = dataset.p().d(lookupStrings[16], lookupStrings[10]);
            int rRefAlt = dataset.p().d(lookupStrings[16], lookupStrings[14]);

            int oRef = dataset.p().d(lookupStrings[7], lookupStrings[0]);
            int fRef = dataset.p().d(lookupStrings[7], lookupStrings[15]);

            for (int i = 0; i < dataset.n(); i++) {
                SampleValues values = dataset.d(i).i();
                float sFreq = (float)values.j(fRef);
                // With the default reference of 0 and margin of -600, g[1] is 600 and g[0] is the
                // raw column value.
                primaryState.g[0] = values.j(rRefAlt)-reference;
                primaryState.g[1] = reference-margin;
                float dLow = (float)primaryState.a(1);
                float dHigh = (float)primaryState.a(2);
                shadowState.g[0] = values.j(rRef)-reference;
                shadowState.g[1] = reference-margin;
                float dLowShadow = (float)shadowState.a(1);
                float dHighShadow = (float)shadowState.a(2);
                // Worked example with sFreq 1500 and the default limits: o1 is 500, o2 is 250 plus
                // both low terms, and o3 is 187.5 plus both high terms.
                float o1 = 1000*sFreq/(float)lowLimit;
                float o2 = 1000*sFreq/(float)midLimit+dLow+dLowShadow;
                float o3 = 1000*sFreq/(float)highLimit+dHigh+dHighShadow;
                // The smallest of the three is stored back into the oRef column of the same
                // channel.
                float oVal = Math.min(Math.min(o1, o2), o3);
                values.a(oRef, oVal);
            }
        } catch(Exception e) { ErrorLogger.b(e); }
    }

    /**
     * Returns true once the loop ends, either after the last row or when cut short by modified.
     * Any exception is logged, its message is stored in description, visible is set, and false is
     * returned.
     */
    @Override
    public boolean matches(ProgressListener progress) {
        try {
            ConfigReader.b(lookupStrings[8], lookupStrings[7]);
            AppContext3 context = AppContext3.c();
            DataTable table = context.hb();
            int oChannelName = table.k(lookupStrings[1]);
            int oDeleted = table.k(lookupStrings[10]);
            int oTag = table.k(lookupStrings[9]);
            int oDate = table.k(lookupStrings[6]);
            int oType = table.k(lookupStrings[14]);
            // -9999 marks an optional column the table lacks, and lookupStrings entry 3 is then
            // written in place of its value.
            int oBloodDonor = -9999;
            int oBloodReceipient = -9999;
            if(table.j(lookupStrings[4]))
                oBloodDonor = table.k(lookupStrings[4]);
            if(table.j(lookupStrings[12]))
                oBloodReceipient = table.k(lookupStrings[12]);
            double channelNumber = 0;
            double channelCount = 0;
            // One Dataset2 is reused for every row and cleared with b(false) before each channel
            // is loaded into it.
            Dataset2 dataset = new Dataset2();
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));
            for(int i = 0; i < table.i(); i++) {
                // Deleted rows write nothing but still count toward progress.
                if(!table.c(i, oDeleted)) {
                    int channel = table.d(i, oChannelName);
                    try {
                        dataset.b(false);
                        context.b(dataset, channel, false);
                        if (includeDerived)
                            computeThresholds(dataset);
                    } catch(Exception e) { throw e; }

// Channel meta data
                    try {
                        writer.write(lookupStrings[13]);
                        writer.write(Integer.toString(channel) + " ");
                        writer.write(table.g(i, oTag) + " ");
                        writer.write(table.g(i, oDate) + " ");
                        writer.write(table.g(i, oType) + " ");
                        if (oBloodDonor >= 0)
                            writer.write(table.g(i, oBloodDonor) + " ");
                        else
                            writer.write(lookupStrings[3]);
                        if (oBloodReceipient >= 0)
                            writer.write(table.g(i, oBloodReceipient) + " ");
                        else
                            writer.write(lookupStrings[3]);
                        writer.newLine();
                    } catch (Exception e) { throw e; }

// Samples
                    int tGroup = dataset.p().d(lookupStrings[5], lookupStrings[10]);
                    int tFreq = dataset.p().d(lookupStrings[5], lookupStrings[11]);
                    int tCount = dataset.p().d(lookupStrings[5], lookupStrings[9]);
                    int tCycles = dataset.p().d(lookupStrings[5], lookupStrings[6]);
                    int tType = dataset.p().d(lookupStrings[5], lookupStrings[14]);
                    int rValue = dataset.p().d(lookupStrings[7], lookupStrings[0]);
                    for(int j = 0; j < dataset.n(); j++) {
                        Channel2 c = dataset.d(j);
                        writer.write(lookupStrings[2]);
                        int iGroup = c.i().g(tFreq);
                        writer.write(Integer.toString(iGroup) + " ");
                        writer.write(c.i().k(tCount) + " ");
                        writer.write(c.i().k(tCycles) + " ");
                        writer.write(c.i().k(tType) + " ");
                        writer.write(c.i().k(rValue) + " ");
                        writer.newLine();
                    }
                }

                // Progress is i*100/n, so row 5 of 20 reports 25, and the last value reported
                // inside the loop is (n-1)*100/n.
                progress.setProgress((double)i*100/table.i());
                // Jumping i far past the row count ends the loop after the current row.
                if(modified)
                    i = 100000000;
            }
            // Closing flushes the buffered lines, so the file is complete only after this call.
            writer.close();
        } catch (Exception e) {
            ErrorLogger.b(e);
            description = e.getMessage();
            visible = true;
            return false;
        }
        return true;
    }

// Declarations

    private static final String[] lookupStrings = InitHelper1.b(
//T0
"96>>"
//T1
,"|[\\[$v{"
//T2
,"F"
//T3
,"((*"
//T4
,"M%T7RC"
//T5
,")[.%"
//T6
,">+a#Q"
//T7
,"`\\}S"
//T8
,"*SEU<4"
//T9
,"MPa"
//T10
,"xUF}"
//T11
,"]3!"
//T12
,"!\\a"
//T13
,".,"
//T14
,"y"
//T15
,"{"
//T16
,";]GX"
//T17
,",XZ"
    );
}
