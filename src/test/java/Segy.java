import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

// Test helper: writes a small SEG-Y file (IEEE floats, big-endian): a Ricker-like pulse per trace whose time grows with offset.
final class Segy {
    private Segy() {
    }

    static File write(File file, int traces, int samples, int intervalMicros) throws Exception {
        return write(file, traces, samples, intervalMicros, (t, header) -> { });
    }

    // The same, with more header words put by the caller for each trace (put32 at byte position - 1).
    static File write(File file, int traces, int samples, int intervalMicros, java.util.function.ObjIntConsumer<byte[]> headers) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // Zeroed 3200-byte text header. Binary header bytes 16, 20 and 24 are the SEG-Y sample
            // interval, samples per trace and format code 5, which means IEEE floats.
            out.write(new byte[3200]);
            byte[] binary = new byte[400];
            put16(binary, 16, intervalMicros);
            put16(binary, 20, samples);
            put16(binary, 24, 5);
            out.write(binary);
            for (int t = 0; t < traces; t++) {
                byte[] header = new byte[240];
                // Trace header words put32 at byte position - 1: sequence number (1), field record
                // (9) and trace number in it (13), all counting from 1.
                put32(header, 0, t + 1);
                put32(header, 8, 1);
                put32(header, 12, t + 1);
                // Offset (word 37) 10, 20, 30, ...; receiver x (word 81) is set to the same values
                // and source x (word 73) to 0.
                put32(header, 36, 10 * (t + 1));
                put32(header, 72, 0);
                put32(header, 80, 10 * (t + 1));
                put16(header, 114, samples);
                put16(header, 116, intervalMicros);
                // Caller words go in after the defaults, so they override them.
                headers.accept(header, t);
                out.write(header);
                // The peak moves 2 samples per trace and is clamped to the last sample when
                // samples are few.
                int peak = Math.min(samples - 1, 5 + 2 * t);
                for (int s = 0; s < samples; s++) {
                    // a = 0 at the peak, giving amplitude 1.
                    double a = (s - peak) / 2.0;
                    out.writeFloat((float) ((1 - 2 * a * a) * Math.exp(-a * a)));
                }
            }
        }
        return file;
    }

    private static void put16(byte[] b, int at, int v) {
        // Big-endian: high byte first; only the low 16 bits of v are kept.
        b[at] = (byte) (v >> 8);
        b[at + 1] = (byte) v;
    }

    // A project imported from that SEG-Y file by the start dialog's single-file import, as Main runs it: its window.
    static ProjectFrame importProject(File segy) throws Exception {
        java.util.concurrent.CompletableFuture<javax.swing.JFrame> started = StartupTest.start();
        StartupTest.choose(segy);
        StartupTest.click(StartupTest.joinedButton(StartupTest.await(ImportChoiceDialog.class), 1));
        return (ProjectFrame) StartupTest.opened(started);
    }

    static void put32(byte[] b, int at, int v) {
        put16(b, at, v >> 16);
        put16(b, at + 2, v);
    }
}
