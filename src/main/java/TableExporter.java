/*
 * Writes a text export with one block per row of a source table. openWriter creates the file at
 * outputPath and writes a fixed header. matches then checks the schema and the key bounds, loads
 * each row's dataset by ID, and writes a formatted header line followed by one line per key from
 * bottomKey to topKey. All output text comes from a string table decoded once in a static
 * initializer. Failures log the error, set description and visible, and make matches return false.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

//================================================================
//                       TableExporter Class
//================================================================

public class TableExporter extends PersistentItem {

    //--------------------------------------------------------------------
    // Table exporter settings

    public String columnKey    = "";
    public String outputPath   = "";
    /**
     * These initializers read the strings table, which the static block fills when the class is
     * initialized, before any instance exists.
     */
    protected String rowFormat = strings[12];
    protected String valueFormat = strings[11];
    protected String missingFormat = strings[11];
    protected String blankFormat = ""; // ""

    //--------------------------------------------------------------------
    // Encoded string table

    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; ++i){
            strings[i] = decode(encoded[i]);
        }
    }

    // Reverses the per-character XOR applied to the string table
    private static String decode(String text){
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i){
            int key;
            // The key cycles every five characters; since XOR undoes itself, the same routine
            // turns its output back into its input.
            switch (i % 5){
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //--------------------------------------------------------------------
    // Class constructor

    public TableExporter(){
        locked = true;
        tagName = strings[10];
        dirty = false;
        capacity = 512;
    }

    //--------------------------------------------------------------------
    // openWriter procedure


    protected BufferedWriter openWriter(){
        try{
            // The header records the time the file is opened, in Date.toString form, and formats
            // columnKey into one of its lines.
            String datestr = new Date().toString();
            String colstr  = String.format(strings[3],columnKey);
            // FileWriter without an append flag replaces any existing file at outputPath. The
            // writer is returned open, positioned after the header; the caller writes the body and
            // closes it. On failure the error is logged and null is returned.
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));
            writer.write(strings[8]);
            writer.newLine();
            writer.write(strings[0]);
            writer.newLine();
            writer.write(strings[5] + datestr);
            writer.newLine();
            writer.write(""); // ""
            writer.newLine();
            writer.write(strings[4]);
            writer.newLine();
            writer.write(strings[9]);
            writer.newLine();
            writer.write(""); // ""
            writer.newLine();
            writer.write(""); // ""
            writer.newLine();
            writer.write(strings[1]);
            writer.newLine();
            writer.write(strings[2]);
            writer.newLine();
            writer.write(strings[6]);
            writer.newLine();
            writer.write(""); // ""
            writer.newLine();
            writer.write(strings[7]);
            writer.newLine();
            writer.write(colstr);
            writer.newLine();
            writer.write(""); // ""
            writer.newLine();
            writer.write(strings[8]);
            writer.newLine();
            return writer;
        }
        catch(Exception error){
            ErrorLogger.log(error);
        }
        return null;
    }

    //--------------------------------------------------------------------
    // matches procedure

    @Override
    protected void onLoaded(){}

    @Override
    public boolean matches(ProgressListener progress){

        boolean cancelRequested = TableExporter2.cancelRequested;
        try{

            //--------------------------------------------------------------------
            // Initialize procedure variables

            String bgcolKey  = strings[25];
            BufferedWriter writer;
            Dataset2 dataset;
            AppContext3 context = AppContext3.getInstance();

            //--------------------------------------------------------------------
            // Make sure column name exists

            if (!context.getDatabase().getSchema().hasColumn(strings[18])){
                visible     = true;
                description = strings[13];
                return false;
            }
            if (!context.getDatabase().getSchema().hasColumn(columnKey)){
                visible     = true;
                description = strings[13];
                return false;
            }

            //--------------------------------------------------------------------
            // Check whether column uses an integer type

            int columnIndex = context.getDatabase().getSchema().getColumnIndex(columnKey);
            ColumnType columnType = context.getDatabase().getSchema().getColumnType(columnIndex);
            boolean isContinuous = (columnType == ColumnType.Int || columnType == ColumnType.Short);

            //--------------------------------------------------------------------
            // Make sure column bounds are set

            int bottomKey = context.getSettings().getInt(strings[14],-99999);
            int topKey    = context.getSettings().getInt(strings[24],-99999);
            if (bottomKey >= topKey){
                visible     = true;
                description = strings[17];
                return false;
            }

            //--------------------------------------------------------------------
            // Setup data sources

            DataTable table = context.getTableProvider().getTable(strings[23],bgcolKey,2000000);
            int colIndSrc  = table.findColumn(strings[22]);
            int colIndName = table.findColumn(strings[16]);
            int colIndKey  = table.findColumn(strings[21]);
            int colIndID   = table.findColumn(strings[20]);

            //--------------------------------------------------------------------
            // Main row loop

            dataset = new Dataset2();
            // The file is created only after every check passes, so a failed check leaves any
            // existing output untouched.
            writer  = openWriter();
            for (int row=0; row < table.getRowCount(); ++row){

                // Fetch row values
                int source = table.getInt(row,colIndSrc);
                int name = table.getInt(row,colIndName);
                int key  = table.getInt(row,colIndKey);
                int ID   = table.getInt(row,colIndID);

                // Get data source and converters
                dataset.reset(false);
                context.getDatabase().load(dataset,strings[20],ID,ID);
                Converter conv = new Converter();
                int keyFID      = dataset.getSchema().getColumnIndex(strings[15],strings[18]);

                // Add data from column of interest
                int keyCol = dataset.getSchema().getColumnIndex(strings[15],columnKey);
                // keyChz stays -9999 when the dataset lacks that column, and any negative value
                // disables the visibility test below.
                int keyChz = -9999;
                if (dataset.getSchema().hasColumn(strings[15],strings[19])){
                    keyChz = dataset.getSchema().getColumnIndex(strings[15],strings[19]);
                }

                // Write the row header
                writer.write(String.format(rowFormat,name,source));
                writer.newLine();

                // Map each channel's feature id to its index
                for (int i=0; i < dataset.getChannelCount(); ++i){
                    // conv is filled with each channel's strings[18] value paired with that
                    // channel's index, so each key in the loop below can find its channel.
                    int fid = dataset.getChannel(i).getValues().getInt(keyFID);
                    conv.put(fid,i);
                    if (cancelRequested == true){ break; }
                }

                //--------------------------------------------------------------------
                // Main export loop

                for (int i=bottomKey; i <= topKey; ++i){
                    boolean channelExists = false;
                    if (conv.contains(i)){
                        int index  = conv.get(i);
                        Channel2 channel = dataset.getChannel(index);
                        // This local shadows the visible field and leaves it unchanged. A channel
                        // is skipped when its strings[19] flag is true.
                        boolean visible = (keyChz < 0 || !channel.getValues().getBoolean(keyChz));
                        if (visible == true){
                            int colValue = dataset.getChannel(index).getValues().getInt(keyCol);
                            // Values of -9998 or below are not written as numbers; those keys get
                            // the blank line instead.
                            if (colValue > -9998){
                                writer.write(String.format(valueFormat,Integer.toString(colValue)));
                                writer.newLine();
                                channelExists = true;
                            }
                        }
                    }
                    if (channelExists == false){
                        writer.write(String.format(blankFormat));
                        writer.newLine();
                    }
                    if (cancelRequested == true){ break; }
                }

                //--------------------------------------------------------------------
                // Loop control progress monitor

                progress.setProgress(100.0*row/table.getRowCount());
                if (cancelRequested == true){ break; }
            }

            // Closing flushes the buffered output; only a run that reaches this line returns true.
            writer.close();
            return true;

        } catch(Exception error){
            ErrorLogger.log(error);
            // Any exception ends the export and exposes its message through description.
            description = error.getMessage();
            visible = true;
        }
        return false;
    }

    //--------------------------------------------------------------------
}
