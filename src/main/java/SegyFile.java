import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

// SEG-Y file reader: 3200-byte text header, 400-byte binary header, then traces of a 240-byte header and samples.
public class SegyFile {

    // What the viewers show of the file: range is its number of traces.
    public static class Settings {
        public int range;
    }

    protected String path = "";
    protected byte[] textHeader = null;
    protected SegyBinaryHeaderModel binaryHeader = new SegyBinaryHeaderModel();
    protected int traceCount = 0;
    protected boolean valid = false;
    protected AttributeTable attributes = null;
    protected ChangeDispatcher listeners = new ChangeDispatcher();
    protected Settings settings = new Settings();

    // Reads and checks the headers of a file and tells the listeners.
    public void open(String path) {
        this.path = path;
        // All state is reset first, so a short or failing file leaves this invalid with no traces
        // and no text header.
        valid = false;
        traceCount = 0;
        textHeader = null;
        binaryHeader = new SegyBinaryHeaderModel();
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // Files shorter than both headers (3200 + 400 = 3600 bytes) stay invalid.
            if (file.length() >= 3600) {
                byte[] text = new byte[3200];
                byte[] binary = new byte[400];
                file.readFully(text);
                file.readFully(binary);
                textHeader = text;
                binaryHeader.loadHeader(binary);
                if (binaryHeader.isValid() && binaryHeader.samplesPerTrace > 0) {
                    // Whole traces after the headers only; a partial last trace is dropped, e.g.
                    // 3600 + 10 * 1240 + 500 bytes gives 10.
                    traceCount = (int) ((file.length() - 3600) / binaryHeader.traceLength);
                    valid = true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Listeners are told even when the open failed, so they see the reset state.
        settings.range = traceCount;
        listeners.fire(this, null);
    }

    public void load(String path) {
        open(path);
    }

    public void applyOption(Object value) {
        open(String.valueOf(value));
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isReady() {
        return valid;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }

    // The 3200-byte text header as read.
    public byte[] getData() {
        return textHeader;
    }

    public boolean hasData() {
        return textHeader != null;
    }

    public SegyBinaryHeaderModel getBinaryHeader() {
        return binaryHeader;
    }

    public SegyBinaryHeaderModel getFormat() {
        return binaryHeader;
    }

    // Bytes per trace: header and samples.
    public int getRecordLength() {
        return binaryHeader.traceLength;
    }

    // Length of a trace in seconds.
    public int getDurationSeconds() {
        return (int) (binaryHeader.samplesPerTrace * binaryHeader.sampleInterval / 1000);
    }

    public int getTraceCount() {
        return traceCount;
    }

    public int getRecordCount() {
        return traceCount;
    }

    public int getSampleCount() {
        return traceCount;
    }

    public double getDuration() {
        return traceCount;
    }

    public ChangeDispatcher getListeners() {
        return listeners;
    }

    public Settings getSettings() {
        return settings;
    }

    // Header words to decode into the columns of the traces read.
    public void setAttributes(AttributeTable attributes) {
        this.attributes = attributes;
    }

    // Adds one channel to target for each of the first count trace indices (those in the file), with its
    // header words decoded by the attribute table and/or its samples.
    public void read(Dataset2 target, int[] traces, int count, boolean headers, boolean samples) throws Exception {
        // An invalid file adds nothing to target.
        if (!valid) {
            return;
        }
        int length = binaryHeader.traceLength;
        int sampleCount = binaryHeader.samplesPerTrace;
        // One buffer of a whole trace is reused for every trace read.
        ByteBuffer buffer = ByteBuffer.allocate(length).order(binaryHeader.byteOrder);
        boolean decode = headers && attributes != null;
        if (decode) {
            attributes.applySchema(target.getSchema());
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            for (int i = 0; i < count; i++) {
                // Indices outside the file are skipped, so target may get fewer than count
                // channels.
                if (traces[i] < 0 || traces[i] >= traceCount) {
                    continue;
                }
                // The long product keeps the offset from overflowing int in large files.
                file.seek(3600 + (long) traces[i] * length);
                file.readFully(buffer.array());
                Channel2 channel = target.addChannel();
                if (decode) {
                    attributes.decodeRecord(buffer, 0, channel.values());
                }
                if (samples) {
                    float[] values = new float[sampleCount];
                    for (int s = 0; s < sampleCount; s++) {
                        // Samples start after the 240-byte trace header.
                        values[s] = sample(buffer, 240 + s * binaryHeader.bytesPerSample);
                    }
                    channel.getTrace().setSamples(values, sampleCount);
                    channel.getTrace().setSampleInterval(binaryHeader.sampleInterval);
                }
            }
        }
    }

    public void readRows(Dataset2 target, int[] traces, int count, boolean headers, boolean samples) throws Exception {
        read(target, traces, count, headers, samples);
    }

    protected float sample(ByteBuffer buffer, int pos) {
        switch (binaryHeader.format) {
            case IBM_FLOAT:
                return ibmToFloat(buffer.getInt(pos));
            case INT32:
                return buffer.getInt(pos);
            case INT16:
                return buffer.getShort(pos);
            case INT8:
                return buffer.get(pos);
            default:
                return buffer.getFloat(pos);
        }
    }

    // IBM hexadecimal float: sign bit, 7-bit base-16 exponent biased by 64, 24-bit fraction.
    protected static float ibmToFloat(int bits) {
        int fraction = bits & 0x00ffffff;
        // A zero fraction is zero whatever the sign and exponent bits.
        if (fraction == 0) {
            return 0f;
        }
        // fraction * 16^(exponent - 64) / 2^24, e.g. 0x41100000: exponent 65, fraction 2^20, scalb
        // by 4 - 24 = -20 gives 1.0.
        float value = Math.scalb((float) fraction, 4 * (((bits >>> 24) & 0x7f) - 64) - 24);
        // The sign bit is the int's own sign bit.
        return bits < 0 ? -value : value;
    }
}
