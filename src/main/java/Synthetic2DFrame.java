/*
 * Collects the nine survey parameters in spinners whose defaults come from defaults, in the same
 * order. make asks for a file, has write produce the SEG-Y file, then puts a one-task registry
 * into a ProgressDialog with the file list under ValueGroup.KEYS[5]. After that it closes the form
 * and opens a project window under the name nextProjectName derived from the path.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

// Makes a synthetic 2D refraction survey over one layer above a faster half-space: split-spread shots along a
// line, each trace a Ricker wavelet at the first arrival (direct or head wave); writes it as a SEG-Y file,
// imports that into a new project and opens it.
public class Synthetic2DFrame extends JFrame {
    // shots, receivers a shot, receiver spacing, shot spacing, v1, v2, layer thickness, samples, interval (us)
    protected final double[] defaults = {10, 48, 5, 20, 800, 2500, 10, 500, 1000};
    protected final JSpinner[] fields = new JSpinner[defaults.length];

    public Synthetic2DFrame() {
        JPanel form = new JPanel(new GridLayout(0, 1, 4, 4));
        for (int i = 0; i < fields.length; i++) {
            // Every spinner runs from 1 to 100000 in steps of 1, so no parameter can be zero or
            // negative.
            fields[i] = new JSpinner(new SpinnerNumberModel(defaults[i], 1, 100000, 1));
            form.add(fields[i]);
        }
        JButton makeButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        makeButton.addActionListener(e -> make());
        JPanel buttons = new JPanel();
        buttons.add(makeButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        // Keeps the form at least 320 pixels wide.
        setSize(Math.max(getWidth(), 320), getHeight());
        setLocationRelativeTo(null);
        setVisible(true);
    }

    protected double value(int i) {
        return ((Number) fields[i].getValue()).doubleValue();
    }

    protected void make() {
        try {
            JFileChooser chooser = new JFileChooser(AppContext3.getProjectDirectory());
            // A cancelled dialog writes nothing and keeps the form open.
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            String path = chooser.getSelectedFile().getAbsolutePath();
            // Arguments follow the order of defaults; the casts truncate counts and the interval
            // to whole numbers.
            write(path, (int) value(0), (int) value(1), value(2), value(3), value(4), value(5), value(6),
                    (int) value(7), (int) value(8));
            String name = ValueGroup.nextProjectName(path);
            ValueGroup task = new ValueGroup();
            ArrayList<String> files = new ArrayList<>();
            files.add(path);
            task.parameters.put(ValueGroup.KEYS[5], files);
            TaskRegistry registry = new TaskRegistry();
            registry.addTask(task);
            new ProgressDialog(registry);
            dispose();
            StartupLauncher.openProjectWindow(name, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Writes the survey as a big-endian SEG-Y file of IEEE floats.
    public static void write(String path, int shots, int receivers, double dx, double shotDx, double v1, double v2,
            double h, int samples, int intervalMicros) throws Exception {
        // The interval in microseconds becomes seconds: 1000 gives 0.001 s.
        double dt = intervalMicros * 1e-6;
        // Head-wave intercept time 2h·sqrt(1/v1² − 1/v2²); the defaults h = 10, v1 = 800, v2 =
        // 2500 give 0.0237 s.
        double delay = 2 * h * Math.sqrt(1 / (v1 * v1) - 1 / (v2 * v2));
        try (DataOutputStream out = new DataOutputStream(new java.io.BufferedOutputStream(new FileOutputStream(path)))) {
            // The 3200-byte text header is written with every byte 0x40.
            byte[] text = new byte[3200];
            java.util.Arrays.fill(text, (byte) 0x40);
            out.write(text);
            // ByteBuffer is big-endian by default; the binary header sets traces per ensemble at
            // 12, interval at 16, samples at 20, format code 5 (4-byte IEEE float) at 24 and the
            // trace sorting code at 28.
            ByteBuffer binary = ByteBuffer.allocate(400);
            binary.putShort(12, (short) receivers).putShort(16, (short) intervalMicros)
                    .putShort(20, (short) samples).putShort(24, (short) 5).putShort(28, (short) 1);
            out.write(binary.array());
            int seq = 0;
            for (int s = 0; s < shots; s++) {
                double xs = s * shotDx;
                for (int r = 0; r < receivers; r++) {
                    // Receivers sit symmetrically around the shot for an even count: 48 receivers
                    // at 5 m span offsets −117.5 to +117.5 m.
                    double xr = xs + (r - receivers / 2 + 0.5) * dx;
                    double offset = xr - xs;
                    // The first arrival is the earlier of direct and head wave; at 117.5 m the
                    // direct wave takes 0.147 s and the head wave 0.047 + 0.0237 = 0.071 s, so the
                    // head wave arrives first beyond about 28 m.
                    double t = Math.min(Math.abs(offset) / v1, Math.abs(offset) / v2 + delay);
                    ByteBuffer header = ByteBuffer.allocate(240);
                    // Trace header: sequence numbers at 0 and 4, shot at 8, trace in shot at 12,
                    // ensemble at 20 from twice the midpoint over dx, trace id at 28, offset at
                    // 36, coordinate scalar at 70, source and receiver x at 72 and 80, samples at
                    // 114, interval at 116.
                    header.putInt(0, ++seq).putInt(4, seq).putInt(8, s + 1).putInt(12, r + 1)
                            .putInt(20, (int) Math.round((xs + xr) / dx)).putInt(36, (int) Math.round(offset))
                            .putShort(28, (short) 1).putShort(70, (short) 1)
                            .putInt(72, (int) Math.round(xs)).putInt(80, (int) Math.round(xr))
                            .putShort(114, (short) samples).putShort(116, (short) intervalMicros);
                    out.write(header.array());
                    for (int i = 0; i < samples; i++) {
                        // A 30 Hz Ricker wavelet, (1 − 2a²)·e^(−a²) with a = π·30·(t_i − t), peaks
                        // at 1 at the arrival time.
                        double a = Math.PI * 30 * (i * dt - t);
                        out.writeFloat((float) ((1 - 2 * a * a) * Math.exp(-a * a)));
                    }
                }
            }
        }
    }
}
