import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The processing flow window (SequenceView, opened from the project window's widget menu): modules chosen from its
// module button, set through their panels and run as a background job (SourceLoader) over the project's SEG-Y traces.
class ProcessingFlowTest {
    static final int TRACES = 6, SAMPLES = 200;
    static JMenuItem flowItem;
    static float[][] input = new float[TRACES][SAMPLES];

    @BeforeAll
    static void open() throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        List<JMenuItem> widgets = Gui.itemsOf(frame.getJMenuBar(), WidgetMenu.class);
        flowItem = widgets.get(widgets.size() - 1);
        File file = Segy.write(new File(AppContext3.getInstance().getFolder(), "line.sgy"), TRACES, SAMPLES, 1000);
        // a spike of 50 on the last trace at 150 ms
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.seek(3600 + 3 * (240 + 4 * SAMPLES) + 240 + 4 * 150);
            f.writeFloat(50);
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.skipBytes(3600);
            for (float[] trace : input) {
                in.skipBytes(240);
                for (int k = 0; k < SAMPLES; k++) trace[k] = in.readFloat();
            }
        }
    }

    static SequenceView openFlow() {
        Gui.onEdt(() -> flowItem.doClick());
        SequenceView view = Gui.awaitWidget(SequenceView.class, 10000);
        assertNotNull(view);
        return view;
    }

    // Chooses the module from the flow's module button as a user would; the instance the flow got.
    @SuppressWarnings("unchecked")
    static <T extends ConfigurablePanel> T add(SequenceView view, Class<T> type) {
        return Gui.onEdt(() -> {
            PopupMenuButton button = Gui.all(view, PopupMenuButton.class).get(0);
            button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false));
            JPopupMenu popup = button.popupMenu;
            popup.setVisible(false);
            for (ActionMenuItem item : Gui.all(popup, ActionMenuItem.class)) {
                if (item.action.getClass() == type) {
                    int before = view.getSession().size();
                    item.doClick();
                    assertEquals(before + 1, view.getSession().size());
                    assertNotSame(item.action, view.getSession().get(before));
                    return (T) view.getSession().get(before);
                }
            }
            return fail("not offered: " + type);
        });
    }

    // Runs the flow from its run button and waits for the job's progress dialog to close; the traces it gave.
    static float[][] run(SequenceView view) {
        javax.swing.SwingUtilities.invokeLater(view.runButton::doClick);
        ProgressDialog dialog = Gui.awaitWindow(ProgressDialog.class, 10000);
        assertNotNull(dialog);
        for (long end = System.currentTimeMillis() + 30000; dialog.isDisplayable() && System.currentTimeMillis() < end; ) Gui.sleep(50);
        assertFalse(dialog.isDisplayable());
        return Gui.onEdt(() -> {
            float[][] traces = new float[view.result.size()][];
            for (int i = 0; i < traces.length; i++) traces[i] = view.result.getChannel(i).getSamples().data.clone();
            return traces;
        });
    }

    // Moves the first slider of the module's panel to that step (of 1000); the value the module's slider took.
    static double slide(ConfigurablePanel module, int step) {
        return Gui.onEdt(() -> {
            JComponent panel = panel(module);
            ParamSlider s = Gui.all(panel, ParamSlider.class).get(0);
            Gui.all(s, JSlider.class).get(0).setValue(step);
            return s.getValue();
        });
    }

    // The module's panel as the flow window shows it (made once, when the module was added).
    static JComponent panel(ConfigurablePanel module) {
        try {
            return module.createComponent();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    void flowWindowRunsGainSmootherOverTheProjectTraces() {
        SequenceView view = openFlow();
        assertInstanceOf(SourcePanel.class, view.getSession().get(0));
        int panels = view.modulesPanel.getComponentCount();
        GainSmoother gain = add(view, GainSmoother.class);
        assertTrue(view.modulesPanel.getComponentCount() > panels);
        double window = slide(gain, 8);
        float[][] out = run(view);
        assertEquals(TRACES, out.length);
        // each sample from one window on scaled by max(0.2, (window sum / running sum of |x|, from two windows on)^2)
        int size = Math.max(2, (int) window);
        for (int t = 0; t < TRACES; t++) {
            float[] env = new float[SAMPLES];
            for (int k = 2 * size; k < SAMPLES; k++) env[k] = Math.abs(input[t][k]);
            double sum = 0, total = 1e-40;
            float[] expected = input[t].clone();
            for (int k = size; k < SAMPLES; k++) {
                sum += env[k] - env[k - size];
                total += env[k];
                expected[k] *= (float) Math.max(0.2, Math.pow(sum / total, 2));
            }
            assertArrayEquals(expected, out[t], 1e-5f, "trace " + t);
        }
    }

    @Test
    void normalizerClipsMixerShiftsAndSliderOptionRaisesEachTraceBySliderValues() {
        SequenceView clip = openFlow();
        double level = slide(add(clip, NormalizerPanel.class), 111);
        float[][] clipped = run(clip);
        SequenceView shift = openFlow();
        double offset = slide(add(shift, MixerPanel.class), 501);
        assertEquals(4.0, offset, 1e-9);
        float[][] shifted = run(shift);
        SequenceView power = openFlow();
        double exponent = slide(add(power, SliderOption.class), 192);
        float[][] raised = run(power);
        for (int t = 0; t < TRACES; t++) {
            double mean = 0;
            for (float x : input[t]) mean += Math.abs(x);
            float limit = (float) (level * mean / (0.01 + SAMPLES));
            for (int k = 0; k < SAMPLES; k++) {
                assertEquals(Math.max(-limit, Math.min(limit, input[t][k])), clipped[t][k], 1e-6, "clipped " + t + "/" + k);
                assertEquals(input[t][k] + 4, shifted[t][k], 1e-5, "shifted " + t + "/" + k);
                assertEquals(Math.signum(input[t][k]) * Math.pow(Math.abs(input[t][k]), exponent), raised[t][k], 1e-5 * Math.max(1, Math.abs(raised[t][k])), "raised " + t + "/" + k);
            }
        }
    }

    @Test
    void smoothingModulesKeepThePulsesSymmetricAndTheSpikeFilterRemovesOnlyTheSpike() {
        SequenceView spike = openFlow();
        FloatSettingsPanel despike = add(spike, FloatSettingsPanel.class);
        Gui.onEdt(() -> Gui.all(panel(despike), JTextField.class).get(0).setText("10"));
        float[][] despiked = run(spike);
        double mean = 0;
        for (int k = 150 - 16; k <= 150 + 16; k++) mean += input[3][k];
        assertEquals(mean / 33, despiked[3][150], 1e-5);
        despiked[3][150] = input[3][150];
        assertArrayEquals(input, despiked);

        SequenceView smooth = openFlow();
        add(smooth, SmoothingPanel.class);
        float[][] smoothed = run(smooth);
        SequenceView lorentz = openFlow();
        add(lorentz, ParameterPanel.class);
        float[][] convolved = run(lorentz);
        int peak = 5 + 2 * 2;
        for (int j = 1; j <= 3; j++) assertEquals(convolved[2][peak - j], convolved[2][peak + j], 1e-4);
        for (float[][] out : new float[][][] {smoothed, convolved}) {
            assertEquals(peak, argmax(out[2]));
            assertFalse(java.util.Arrays.equals(input[2], out[2]));
        }
        assertTrue(smoothed[2][peak] < 0.1 * input[2][peak]);
    }

    @Test
    void spectrumSweepGeneratesItsOwnTracesInsteadOfTheProjects() {
        SequenceView view = openFlow();
        add(view, SpectrumSweep.class);
        float[][] out = run(view);
        assertTrue(out.length > TRACES);
        for (float[] trace : out) assertEquals(out[0].length, trace.length);
        float[] middle = out[out.length / 2];
        assertTrue(Math.abs(middle[argmax(middle)]) > 0);
    }

    @Test
    void equalizerScalesItsBandWindowToTheBandLevel() {
        SequenceView view = openFlow();
        EqualizerPanel eq = add(view, EqualizerPanel.class);
        // a band's position and level share one key, so the last band sits at its high value, 40 ms (sample 40 / 4),
        // and scales from there over the gain's window (1000 / 4 samples: to the trace's end) to that level; the other bands lie past the end
        Gui.onEdt(() -> {
            eq.gainField.setText("1000");
            for (JTextField high : eq.highFields) high.setText("5000");
            eq.highFields.get(eq.highFields.size() - 1).setText("40");
        });
        float[][] out = run(view);
        for (int t = 0; t < TRACES; t++) {
            double sum = 0;
            for (int k = 10; k < SAMPLES; k++) sum += input[t][k] * input[t][k];
            float gain = (float) (40 / Math.sqrt(sum / (SAMPLES - 10)));
            for (int k = 0; k < SAMPLES; k++) {
                assertEquals(k >= 10 ? input[t][k] * gain : input[t][k], out[t][k], 1e-4 * Math.max(1, Math.abs(out[t][k])), t + "/" + k);
            }
        }
    }

    @Test
    void spectrumMatchEffectReplacesEachTraceByTheMeanOfItsNeighbours() throws Exception {
        SequenceView view = openFlow();
        SpectrumMatchEffect effect = add(view, SpectrumMatchEffect.class);
        float[][] out = run(view);
        // the default window of three traces (its size shares a blank key with the module's other settings)
        for (int t = 0; t < TRACES; t++) {
            for (int k = 0; k < SAMPLES; k++) {
                double sum = 0;
                int n = 0;
                for (int j = Math.max(0, t - 1); j <= Math.min(TRACES - 1, t + 1); j++, n++) sum += input[j][k];
                assertEquals(sum / n, out[t][k], 1e-3, t + "/" + k);
            }
        }
        // a later input with trace 2 disabled leaves that trace as it is, though its profile was fitted before
        // (set as the flow sets it, off the event thread)
        view.result.getChannel(2).hidden = true;
        effect.setInput(view.result);
        assertArrayEquals(out[2], view.result.getChannel(2).getSamples().data);
        assertFalse(java.util.Arrays.equals(out[1], view.result.getChannel(1).getSamples().data));
    }

    @Test
    void theSurfaceShiftRunsOverALayeredModelOfTenLayers() throws Exception {
        SequenceView view = openFlow();
        StringBuilder picks = new StringBuilder("0 0 0 0 0 0 0\n");
        for (int i = 0; i < 10; i++) picks.append("1 0 ").append(1500 + 100 * i).append(" 0 0 ").append(10 * i).append(' ').append(10 * i + 10).append('\n');
        java.nio.file.Files.writeString(new File(AppContext3.getInstance().getFolder(), "ten.txt").toPath(), picks.toString());
        Config layers = new Config();
        layers.load("ten.txt");
        SurfaceGeometry surface = new SurfaceGeometry(0.2, 50);
        surface.setConfig(layers);
        AppContext3.getInstance().setSurfaceGeometry(surface);
        TransformButtonOption shift = add(view, TransformButtonOption.class);
        assertEquals(TRACES, run(view).length);
        AppContext3.getInstance().setSurfaceGeometry(null);
        assertTrue(shift.success, shift.errorMessage);
    }

    @Test
    void theFlowsTracesCarryTheHeaderWordsOfTheProjectsFile() {
        SequenceView view = openFlow();
        assertEquals(TRACES, run(view).length);
        Gui.onEdt(() -> {
            for (int t = 0; t < TRACES; t++) {
                SampleValues words = view.result.getChannel(t).values();
                assertEquals(t + 1, words.getDouble(view.result.columns().indexOf("", "1")), "trace id");
                assertEquals(10 * (t + 1), words.getDouble(view.result.columns().indexOf("", "81")), "receiver x");
            }
        });
    }

    @Test
    void spectrumSweepHandsEachShotOnOnceToTheNextModule() {
        SequenceView view = openFlow();
        add(view, SpectrumSweep.class);
        // the mixer's offset, 1000, shares its blank key with the sweep's record length (ms) and receiver span
        double offset = slide(add(view, MixerPanel.class), 750);
        float[][] out = run(view);
        assertTrue(out.length > TRACES);
        // away from its arrivals a generated trace is noise around 0, so each trace shifted once lies around the offset
        for (float[] trace : out) {
            assertEquals(250, trace.length);
            float[] sorted = trace.clone();
            java.util.Arrays.sort(sorted);
            assertEquals(offset, sorted[sorted.length / 2], 0.5);
        }
    }

    @Test
    void exportModuleWritesOneLineATraceNextToTheProjectFile() throws Exception {
        SequenceView view = openFlow();
        add(view, ConfigPlugin.class);
        // the column's name, under the blank key the module and ConfigPlugin share
        add(view, ExportModule.class).setFileName("group");
        run(view);
        File out = new File(AppContext3.getInstance().getFolder(), "line.sgygroup");
        assertEquals(java.util.Collections.nCopies(TRACES, "0"), java.nio.file.Files.readAllLines(out.toPath()));
    }

    @Test
    void sourcePanelReadsTheFileWhosePathIsTypedIntoItsField() throws Exception {
        File file = Segy.write(java.nio.file.Files.createTempFile("typed", ".sgy").toFile(), 4, 50, 1000);
        SequenceView view = openFlow();
        SourcePanel source = add(view, SourcePanel.class);
        Gui.onEdt(() -> {
            source.pathField.setText(file.getPath());
            source.pathField.postActionEvent();
        });
        float[][] out = run(view);
        assertEquals(4, out.length);
        for (int t = 0; t < 4; t++) {
            assertEquals(50, out[t].length);
            assertEquals(1, out[t][5 + 2 * t], 1e-6);
        }
        // a second run reads the file once more, not twice
        assertEquals(4, run(view).length);
        // its panel's font is two points smaller than a plain panel's
        assertEquals(new javax.swing.JPanel().getFont().getSize() - 2, Gui.onEdt(() -> panel(source).getFont().getSize()));
    }

    static int argmax(float[] x) {
        int m = 0;
        for (int k = 1; k < x.length; k++) if (Math.abs(x[k]) > Math.abs(x[m])) m = k;
        return m;
    }
}
