/*
 * Lays out the lower label and field, the slider, and the upper label and field in one horizontal
 * box. The slider's integer position 0..1000 maps linearly onto lower..upper, and the limits are
 * read back from the fields when Enter is pressed in either one. Listeners are told when a slider
 * drag ends or the limits are re-read.
 */
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

// Slider for a value between a lower and an upper limit that are typed in beside it; tells its listeners of changes.
@SuppressWarnings("serial")
public class RangeSlider extends BoxPanel {

    private static final int STEPS = 1000;

    protected final JTextField lowerField = new JTextField(6);
    protected final JTextField upperField = new JTextField(6);
    /**
     * Starts at the midpoint, 500.
     */
    protected final JSlider slider = new JSlider(0, STEPS, STEPS / 2);
    protected final ArrayList<ChangeListener3> listeners = new ArrayList<>();
    protected double lower = 0.0, upper = 1.0;

    public RangeSlider(String lowerLabel, String upperLabel) {
        super(Orientation.Horizontal, 3, null);
        addComponent(new JLabel(lowerLabel), 0);
        addComponent(lowerField, 0);
        addComponent(slider, 10);
        addComponent(new JLabel(upperLabel), 0);
        addComponent(upperField, 0);
        setLimits(lower, upper);
        slider.addChangeListener(e -> {
            // Intermediate events during a drag are skipped, so listeners hear once, on release.
            if (!slider.getValueIsAdjusting()) {
                fireChanged();
            }
        });
        lowerField.addActionListener(e -> readLimits());
        upperField.addActionListener(e -> readLimits());
    }

    public ArrayList<ChangeListener3> getListeners() {
        return listeners;
    }

    public void setLimits(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
        lowerField.setText(Double.toString(lower));
        upperField.setText(Double.toString(upper));
    }

    public double getLowerValue() { return lower; }
    public double getUpperValue() { return upper; }
    /**
     * Example: lower 2, upper 4 and slider value 250 give 2 + 2 * 250 / 1000 = 2.5.
     */
    public double getCurrentValue() { return lower + (upper - lower) * slider.getValue() / STEPS; }
    public double getLower() { return getLowerValue(); }
    public double getUpper() { return getUpperValue(); }
    public double getScale() { return getCurrentValue(); }

    protected void readLimits() {
        // Unparsable text keeps the current limit, which is passed as the fallback; setLimits then
        // rewrites both fields with the parsed values. A lower limit above the upper is accepted
        // and reverses the mapping.
        setLimits(NumberParser.parseDouble(lowerField, lower, -1e30, 1e30), NumberParser.parseDouble(upperField, upper, -1e30, 1e30));
        fireChanged();
    }

    protected void fireChanged() {
        // Iterates over a copy so a listener may add or remove listeners during notification; an
        // exception from one listener is logged and the remaining listeners are still called.
        for (ChangeListener3 l : new ArrayList<>(listeners)) {
            try {
                l.onChanged(this, null);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
