/*
 * Writes one text line per writeLine call, built from the current row's value in the key column
 * that the constructor resolves. The value is replaced by -9999 when the row is masked or hidden
 * and hideValue is set. The line holds either coordinates or two looked-up counts, with the value
 * appended. begin does nothing. Constructor failures are only logged, while writeLine failures are
 * logged and rethrown.
 */
import java.io.BufferedWriter;

public class LineReportWriter extends ReportTask
{
    protected int keyIndex;
    /**
     * Only written to: writeLine writes text and a line break but never flushes or closes it.
     */
    protected BufferedWriter writer;
    protected boolean hideValue;
    protected boolean writeCounts;
    protected boolean writeDetails;

    // -9999 marks a column index that has not been looked up yet
    protected int countColumn = -9999;
    protected int metricIndex = -9999;

    private static final String[] names;
    // decodes the XOR-encoded string table
    static {
        // Each pass XORs the characters with a key that repeats every five positions, interns the
        // result and stores it at index i; the state starts at -1, so the first pass takes the
        // default branch and fills slot 0, and state 2 fills slot 3 and ends the loop.
        final String[] local = new String[4];
        int i = 0;
        String s = "";
        String intern;
        int state = -1;
        decode:
        while (true) {
            final int current = state;
            final char[] charArray = s.toCharArray();
            for (int length = charArray.length, j = 0; j < length; ++j) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 23;
                        break;
                    default:
                        key = 79;
                        break;
                }
                charArray[j] = (char) (charArray[j] ^ key);
            }
            intern = new String(charArray).intern();
            switch (current) {
                default: {
                    local[i] = intern;
                    i = 1;
                    s = "";
                    state = 0;
                    continue;
                }
                case 0: {
                    local[i] = intern;
                    i = 2;
                    s = "";
                    state = 1;
                    continue;
                }
                case 1: {
                    local[i] = intern;
                    i = 3;
                    s = "";
                    state = 2;
                    continue;
                }
                case 2: {
                    local[i] = intern;
                    break decode;
                }
            }
        }
        names = local;
    }
    
    public LineReportWriter(final ProgressListener2 progressListener2, final ColumnTable2 table, final BufferedWriter writer, final String keyColumnName, final boolean hideValue, final boolean writeDetails, final boolean writeCounts) {
        // The flags and writer are assigned before the column lookup, so a failed lookup still
        // leaves them set, with keyIndex left at its default of 0.
        try {
            this.writeDetails = writeDetails;
            this.writeCounts = writeCounts;
            this.hideValue = hideValue;
            this.progressListener = progressListener2;
            this.writer = writer;
            this.keyIndex = table.columnIndex(keyColumnName);
        }
        catch (Exception ex) {
            // The exception is logged and not rethrown, so the caller gets an object whose key
            // index may not have been resolved.
            ErrorLogger.log(ex);
        }
    }
    
    @Override
    public void begin() throws Exception {
    }
    
    @Override
    public void writeLine() throws Exception {
        try {
            float value = ChangeEvent2.getFloat(this.row, this.keyIndex);
            if ((this.masked || this.hidden) && this.hideValue) {
                // hideValue alone changes nothing; the row must also be masked or hidden.
                value = -9999.0f;
            }
            String s = "";
            if (this.writeDetails) {
                // The casts drop any fractional part of the coordinates before formatting.
                s = String.format(LineReportWriter.names[1], (int)this.startX, (int)this.startY, (int)this.endX, (int)this.endY, value);
            }
            // This branch reassigns s, so when both flags are set only the counts line is written;
            // when neither is set, an empty line is written.
            if (this.writeCounts) {
                if (this.countColumn < 0) {
                    this.countColumn = Frame2.columnIndex(LineReportWriter.names[0]);
                }
                if (this.metricIndex < 0) {
                    this.metricIndex = ChangeEvent2.columnIndex(LineReportWriter.names[3]);
                }
                s = String.format(LineReportWriter.names[2], Frame2.getInt(this.frameRow, this.countColumn), ChangeEvent2.getInt(this.row, this.metricIndex), value);
            }
            this.writer.write(s);
            this.writer.newLine();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            // Rethrown after logging so the report run can see the failure.
            throw ex;
        }
    }
}
