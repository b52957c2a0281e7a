// Words of the 400-byte SEG-Y binary header: offset within the header and size in bytes.
public enum BinaryHeaderField {
    SampleIntervalMicro(16, 2), SamplesPerTrace(20, 2), FormatCode(24, 2);

    public final int ByteOffset;
    public final int ByteCount;

    BinaryHeaderField(int offset, int count) {
        ByteOffset = offset;
        ByteCount = count;
    }
}
