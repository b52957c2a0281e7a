/*
 * Holds a 400-byte binary header and derives the trace layout from it. `loadHeader` copies the
 * bytes into a shared buffer and reads the format code as little-endian first, then big-endian if
 * that code is not recognized. On success it derives samples per trace, bytes per sample, the
 * trace length and the sample interval. `readField` reads any field with whichever byte order the
 * last load chose, so `loadHeader` must run before the values mean anything. The table model
 * methods show one row per header field with its value and its 1-based byte range.
 */
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.table.AbstractTableModel;

public class SegyBinaryHeaderModel extends AbstractTableModel {
    
    /**
     * Fixed 400-byte store that `loadHeader` fills and `readField` and `refreshSampleCount` read
     * with absolute gets, so its position never affects those reads.
     */
    public ByteBuffer buffer = ByteBuffer.allocate(400);
    
    /**
     * Set to whichever order gives a recognized format code; it is left big-endian when neither
     * order does.
     */
    public ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
    
    public int bytesPerSample = 0;
    
    /**
     * Bytes per trace: a 240-byte trace header plus the sample data, e.g. 4 bytes per sample and
     * 1000 samples give 240 + 4000 = 4240.
     */
    public int traceLength = 0;

    /**
     * Stays INVALID until a load finds a recognized format code; `isValid` tests only this field.
     */
    public SegyFormat format = SegyFormat.INVALID;
    
    public int samplesPerTrace = 0;

    /**
     * Replaced on a successful load by the microsecond field times 0.001, e.g. 4000 becomes 4.0.
     */
    public float sampleInterval = 4;
    
    public void loadHeader(byte[] header) {
        try {
            // Reset first so that a null or wrongly sized header returns with the model invalid;
            // the derived fields keep the values from the previous load.
            this.format = SegyFormat.INVALID;
            if ( header == null ) {
                return;
            }
            if ( header.length != 400 ) {
                return;
            }

            // Rewinding to position 0 makes `put` write bytes 0 to 399; the length check above
            // means it exactly fills the buffer and cannot overflow.
            buffer.rewind();
            buffer.put(header);

            // Changing the buffer's order only changes how later gets interpret the same bytes, so
            // the big-endian retry needs no second copy.
            byteOrder = ByteOrder.LITTLE_ENDIAN;
            buffer.order(byteOrder);
            this.format = SegyFormat.getFormat(readField(
                BinaryHeaderField.FormatCode));

            if ( format == SegyFormat.INVALID ) {
                byteOrder = ByteOrder.BIG_ENDIAN;
                buffer.order(byteOrder);
                this.format = SegyFormat.getFormat(readField(
                    BinaryHeaderField.FormatCode));
            }

            // When neither order works, a message is printed and the sample count, trace length
            // and interval are left untouched.
            if ( format == SegyFormat.INVALID ) {
                System.out.println(LABELS[0]);
            } else {
                this.samplesPerTrace = readField(BinaryHeaderField.SamplesPerTrace);
                this.bytesPerSample = format.BytesPerSample;
                this.traceLength = 
                    240 + 
                    bytesPerSample * samplesPerTrace;
                this.sampleInterval = 0.001f * readField(
                    BinaryHeaderField.SampleIntervalMicro);
            }
        } catch ( Exception ex ) { ErrorLogger.log(ex); }
    }

    /**
     * Re-reads only the sample count, using the byte order chosen at the last load; `traceLength`
     * is not recomputed here.
     */
    public void refreshSampleCount() {
        try {
            this.samplesPerTrace = buffer.getInt(
                BinaryHeaderField.SamplesPerTrace.ByteOffset);
        } catch ( Exception ex ) { ErrorLogger.log(ex); }
    }
    
    public boolean isValid() {
        return format != SegyFormat.INVALID;
    }
    
    /**
     * Two-byte fields are read as a signed short and widened with sign extension; every other size
     * is read as a 4-byte int. Any failure, such as an offset past byte 400, is logged and yields
     * -999999.
     */
    public int readField(BinaryHeaderField field) {
        try {
            if ( field.ByteCount == 2 ) {
                return buffer.getShort(field.ByteOffset);
            } else {
                return buffer.getInt(field.ByteOffset);
            }
        } catch ( Exception ex ) { ErrorLogger.log(ex); return -999999; }
    }

    /**
     * Any column index other than 0 to 2 falls back to the default label.
     */
    @Override public String getColumnName(int column) {
        try {
            if ( column == 0 ) return LABELS[4];
            if ( column == 1 ) return LABELS[3];
            if ( column == 2 ) return LABELS[5];

            return LABELS[1];
        } catch ( Exception ex ) { ErrorLogger.log(ex); return LABELS[1]; }
    }

    /**
     * One row per field constant, in declaration order, so row index and `values()` index match in
     * `getValueAt`.
     */
    @Override public int getRowCount() {
        return BinaryHeaderField.values().length;
    }

    @Override public int getColumnCount() {
        return 3;
    }

    /**
     * Column 0 returns the enum constant itself and column 1 its decimal value. Column 2 returns
     * its inclusive 1-based byte span, e.g. ByteOffset 16 with ByteCount 2 gives 17 and 18 around
     * the separator label.
     */
    @Override public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            if ( columnIndex == 0 ) return BinaryHeaderField.values()[rowIndex];
            
            if ( columnIndex == 1 ) {
                int value = readField(
                    BinaryHeaderField.values()[rowIndex]);
                
                return Integer.toString(value);
            }
            
            if ( columnIndex == 2 ) {
                int offset = 1+BinaryHeaderField.values()[rowIndex].ByteOffset;
                
                return Integer.toString(offset) + 
                    LABELS[2] + 
                    Integer.toString(offset + BinaryHeaderField.values()[rowIndex].ByteCount - 1);
            }

            return LABELS[1];
        } catch ( Exception ex ) { ErrorLogger.log(ex); return LABELS[1]; }
    }
    
    /**
     * Decoded once during class initialization, before any instance method can index it.
     */
    private static final String[] LABELS = decode(new String[] {
        "", "", "", "", "", "",
    });

    // Reverses the XOR masking of the string table
    private static String[] decode(String[] masked) {
        // The array is rewritten in place: each character is XORed with one of five keys, picked
        // by its position modulo 5, and the decoded string is interned.
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            masked[index] = new String(chars).intern();
        }
        return masked;
    }
}
