/*
 * Reads a JavaSeis dataset folder in two steps. load checks the folder with Seisio and keeps the
 * grid, byte order and trace property layout. selectFrame then uses that layout to read raw bytes
 * from the TraceMap and TraceHeaders files into a fresh DataTable. selectFrame needs a successful
 * load, because it uses path, grid and properties without checking loaded. Its errors, like those
 * of load, are only logged and leave an empty or partly filled table.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.PropertyDescription;

// Finds a frame of a dataset folder by hypercube, volume and frame and tables the headers of its live traces
// (TraceMap: one int per frame, its live traces; TraceHeaders: one record per trace, frame after frame).
public class CubeIndexer {

    protected String path;
    protected boolean loaded = false;
    protected GridDefinition grid;
    protected ByteOrder byteOrder;
    protected PropertyDescription[] properties;
    protected int headerLength;
    protected DataTable frameTable = new DataTable();

    public void load(String path) {
        // Reset first, so a rejected or failing folder reports not loaded even after an earlier
        // success; the earlier path and layout stay in the fields.
        loaded = false;
        try {
            if (!Seisio.isJavaSeis(path)) {
                return;
            }
            Seisio seisio = new Seisio(path);
            seisio.open("r");
            grid = seisio.getGridDefinition();
            // The byte order text is compared with LITTLE_ENDIAN's name, ignoring case; any other
            // text means big-endian.
            byteOrder = ByteOrder.LITTLE_ENDIAN.toString().equalsIgnoreCase(seisio.getDataDefinition().getByteOrderString())
                    ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
            properties = seisio.getTraceProperties().getTraceProperties();
            seisio.close();
            // The record length is the furthest byte any property reaches, so a property at offset
            // 12 with two SHORT elements ends at byte 16.
            headerLength = 0;
            for (PropertyDescription p : properties) {
                headerLength = Math.max(headerLength, p.getOffset() + p.getCount() * size(p.getFormatString()));
            }
            this.path = path;
            loaded = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getNumDimensions() {
        return loaded ? (int) grid.getNumDimensions() : 0;
    }

    // One row per live trace of the frame, one column per trace property (its first element).
    public void selectFrame(int hypercube, int volume, int frame) {
        frameTable = new DataTable();
        try {
            // Frames are numbered linearly, in long arithmetic. With 10 volumes per hypercube
            // (axis 3) and 50 frames per volume (axis 2), hypercube 1, volume 2, frame 3 gives
            // (1*10+2)*50+3 = 603.
            long index = ((long) hypercube * grid.getAxisLength(3) + volume) * grid.getAxisLength(2) + frame;
            int[] columns = new int[properties.length];
            for (int k = 0; k < properties.length; k++) {
                columns[k] = frameTable.addColumn(properties[k].getLabel(),
                        isInteger(properties[k].getFormatString()) ? ColumnType.Int : ColumnType.Double);
            }
            try (RandomAccessFile map = new RandomAccessFile(new File(path, "TraceMap"), "r");
                    RandomAccessFile headers = new RandomAccessFile(new File(path, "TraceHeaders"), "r")) {
                ByteBuffer live = ByteBuffer.allocate(4).order(byteOrder);
                // TraceMap holds one 4-byte live count per frame, so the count of frame 603 starts
                // at byte 2412.
                map.seek(index * 4);
                map.readFully(live.array());
                int traces = live.getInt(0);
                ByteBuffer buffer = ByteBuffer.allocate(traces * headerLength).order(byteOrder);
                // Each frame takes room for the full number of traces per frame, but only the
                // records of its live traces are read.
                headers.seek(index * grid.getNumTracesPerFrame() * headerLength);
                headers.readFully(buffer.array());
                for (int t = 0; t < traces; t++) {
                    int row = frameTable.addRow();
                    for (int k = 0; k < properties.length; k++) {
                        int pos = t * headerLength + properties[k].getOffset();
                        String format = properties[k].getFormatString();
                        if (isInteger(format)) {
                            // Integer formats are read by width: 4 bytes as an int, 2 as a short,
                            // and anything else as a single byte.
                            frameTable.setValue(row, columns[k], size(format) == 4 ? buffer.getInt(pos)
                                    : size(format) == 2 ? buffer.getShort(pos) : buffer.get(pos));
                        } else {
                            // Non-integer values go into Double columns: 4-byte formats are read
                            // as floats, LONG as a long, and other formats as doubles.
                            frameTable.setValue(row, columns[k], size(format) == 4 ? buffer.getFloat(pos)
                                    : format.equalsIgnoreCase("LONG") ? buffer.getLong(pos) : buffer.getDouble(pos));
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public DataTable getFrameTable() {
        return frameTable;
    }

    protected static boolean isInteger(String format) {
        return format.equalsIgnoreCase("INTEGER") || format.equalsIgnoreCase("SHORT") || format.equalsIgnoreCase("BYTE");
    }

    // Bytes of one element: INTEGER, FLOAT 4; LONG, DOUBLE 8; SHORT 2; BYTE 1.
    protected static int size(String format) {
        // Unknown formats count as 4 bytes.
        switch (format.toUpperCase()) {
            case "LONG":
            case "DOUBLE":
                return 8;
            case "SHORT":
                return 2;
            case "BYTE":
                return 1;
            default:
                return 4;
        }
    }
}
