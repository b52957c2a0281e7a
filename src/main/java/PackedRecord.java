/*
 * Holds one record of three ids, a count, three floats and a short sample array. It is filled
 * either from a SampleBuffer or from a ByteBuffer at a given offset, and can be written back to a
 * ByteBuffer with the same fixed byte layout. Any exception goes to ErrorLogger and is not
 * rethrown, so a failed call can leave the fields partly updated.
 */
import java.nio.ByteBuffer;

public class PackedRecord {

    /**
     * The ids stay at -9999 until fillFrom or readFrom sets them.
     */
    public int groupId = -9999;
    public int channelId = -9999;
    public int sampleId = -9999;

    public int count = 0;
    public float scale = 4;
    public float offsetValue = 0;
    public float checksum = 0;

    public short[] samples = null;

    /**
     * The array length is fixed here and is the length fillFrom clears and hands to the buffer;
     * readFrom later replaces the array.
     */
    public PackedRecord(int sampleCount) {
        try {
            samples = new short[sampleCount];
        } catch (Exception e) { ErrorLogger.b(e); }
    }

    public void fillFrom(int groupId, int channelId, int sampleId, SampleBuffer buffer) {
        try {
            this.groupId = groupId;
            this.channelId = channelId;
            this.sampleId = sampleId;

            scale = buffer.j();
            offsetValue = buffer.g();
            count = buffer.k();

            // Every slot is zeroed before the array goes to buffer.a, whose return value becomes
            // the checksum.
            for(int i = 0; i < samples.length; i++)
                samples[i] = 0;
            checksum = buffer.a(samples);
        } catch (Exception e) { ErrorLogger.b(e); }
    }

// Disk transfer

    public static final int OFFSET_GROUP_ID = 0;
    public static final int OFFSET_CHANNEL_ID = 4;
    public static final int OFFSET_SAMPLE_ID = 8;
    public static final int OFFSET_COUNT = 12;
    public static final int OFFSET_SCALE = 16;
    public static final int OFFSET_VALUE = 20;
    public static final int OFFSET_CHECKSUM = 24;
    /**
     * Header ints and floats take bytes 0 to 27, and samples start at byte 40 at two bytes each,
     * so sample i sits at offset+40+2*i; with count 3 the samples fill bytes 40 to 45.
     */
    public static final int DATA_START = 40;

    public void readFrom(ByteBuffer buffer, int offset) {
        try {
            groupId = buffer.getInt(offset+OFFSET_GROUP_ID);
            channelId = buffer.getInt(offset+OFFSET_CHANNEL_ID);
            sampleId = buffer.getInt(offset+OFFSET_SAMPLE_ID);
            count = buffer.getInt(offset+OFFSET_COUNT);
            scale = buffer.getFloat(offset+OFFSET_SCALE);
            offsetValue = buffer.getFloat(offset+OFFSET_VALUE);
            checksum = buffer.getFloat(offset+OFFSET_CHECKSUM);

            // The array is rebuilt to hold exactly count shorts, and a count of zero or less
            // leaves samples null.
            if(count > 0) {
                samples = new short[count];
                int rawOffset = offset + DATA_START;
                for(int i = 0; i < count; i++) {
                    samples[i] = buffer.getShort(rawOffset);
                    rawOffset += 2;
                }
            }
            else {
                samples = null;
            }
        } catch (Exception e) { ErrorLogger.b(e); }
    }

    public void writeTo(ByteBuffer buffer, int offset) {
        try {
            buffer.putInt(offset+OFFSET_GROUP_ID, groupId);
            buffer.putInt(offset+OFFSET_CHANNEL_ID, channelId);
            buffer.putInt(offset+OFFSET_SAMPLE_ID, sampleId);
            buffer.putInt(offset+OFFSET_COUNT, count);
            buffer.putFloat(offset+OFFSET_SCALE, scale);
            buffer.putFloat(offset+OFFSET_VALUE, offsetValue);
            buffer.putFloat(offset+OFFSET_CHECKSUM, checksum);

            // Only count shorts are written, so samples must hold at least count entries;
            // otherwise the header is already written when the exception is logged.
            if(count > 0) {
                int rawOffset = offset + DATA_START;
                for(int i = 0; i < count; i++) {
                    buffer.putShort(rawOffset, samples[i]);
                    rawOffset += 2;
                }
            }

        } catch (Exception e) { ErrorLogger.b(e); }
    }
}
