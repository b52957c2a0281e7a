import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

// Test helper: writes a small SEG-Y file (IEEE floats, big-endian): a Ricker-like pulse per trace whose time grows with offset.
final class Segy {
    private Segy() {
    }

    static File write(File file, int traces, int samples, int intervalMicros) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(new byte[3200]);
            byte[] binary = new byte[400];
            put16(binary, 16, intervalMicros);
            put16(binary, 20, samples);
            put16(binary, 24, 5);
            out.write(binary);
            for (int t = 0; t < traces; t++) {
                byte[] header = new byte[240];
                put32(header, 0, t + 1);
                put32(header, 8, 1);
                put32(header, 12, t + 1);
                put32(header, 36, 10 * (t + 1));
                put32(header, 72, 0);
                put32(header, 80, 10 * (t + 1));
                put16(header, 114, samples);
                put16(header, 116, intervalMicros);
                out.write(header);
                int peak = Math.min(samples - 1, 5 + 2 * t);
                for (int s = 0; s < samples; s++) {
                    double a = (s - peak) / 2.0;
                    out.writeFloat((float) ((1 - 2 * a * a) * Math.exp(-a * a)));
                }
            }
        }
        return file;
    }

    private static void put16(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 8);
        b[at + 1] = (byte) v;
    }

    private static void put32(byte[] b, int at, int v) {
        put16(b, at, v >> 16);
        put16(b, at + 2, v);
    }
}
