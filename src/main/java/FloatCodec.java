// Decodes 4-byte big-endian IBM hexadecimal floats (sign bit, 7-bit base-16 exponent biased by 64,
// 24-bit fraction) into floats.
public class FloatCodec {
    public static void decode(byte[] data, float[] output) {
        // Stops when output is full or data has no whole 4-byte word left; any trailing bytes are
        // ignored.
        for (int i = 0; i < output.length && 4 * i + 3 < data.length; i++) {
            // Masking each byte stops sign extension from spoiling the higher bits.
            int bits = ((data[4 * i] & 0xff) << 24) | ((data[4 * i + 1] & 0xff) << 16)
                    | ((data[4 * i + 2] & 0xff) << 8) | (data[4 * i + 3] & 0xff);
            output[i] = SegyFile.ibmToFloat(bits);
        }
    }
}
