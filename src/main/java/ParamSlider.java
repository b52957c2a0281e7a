/*
 * Maps a value in [min, max] onto a slider of 1000 integer steps and mirrors it in a text field,
 * with the updating flag keeping programmatic slider moves from coming back as user changes.
 * Dragging updates the value and the field continuously but tells the owner only once the drag
 * ends. Pressing Enter in the field parses, clamps and applies the text, then tells the owner.
 * Integer mode rounds the stored value; signed mode shows a plus sign before positive values.
 */
import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

// Labelled slider for a value between min and max with a value field; tells its owner when the value is set.
@SuppressWarnings("serial")
public class ParamSlider extends JPanel {

    private static final int STEPS = 1000;

    protected final Configurable owner;
    protected final double min, max;
    protected final JSlider slider;
    protected final JTextField valueField = new JTextField(7);
    protected double value;
    protected boolean integerMode, signed, updating;

    // tag: callers pass null; orientation: a JSlider orientation
    public ParamSlider(Configurable owner, Object tag, String title, int orientation, double value, double min, double max) {
        super(new BorderLayout(3, 0));
        this.owner = owner;
        this.min = min;
        this.max = max;
        slider = new JSlider(orientation, 0, STEPS, 0);
        add(new JLabel(title), BorderLayout.WEST);
        add(slider, BorderLayout.CENTER);
        add(valueField, BorderLayout.EAST);
        setValue(value);
        slider.addChangeListener(e -> {
            if (updating) {
                return;
            }
            // Example: min -10, max 10 and the slider at step 750 give -10 + 20*750/1000 = 5.
            this.value = round(min + (max - min) * slider.getValue() / STEPS);
            showValue();
            if (!slider.getValueIsAdjusting()) {
                fireUpdate();
            }
        });
        valueField.addActionListener(e -> {
            // Unparsable text keeps the current value and out-of-range text is clamped to [min,
            // max]; setValue then rewrites the field in this slider's own format.
            setValue(NumberParser.parseDouble(valueField, this.value, min, max));
            fireUpdate();
        });
    }

    public double getValue() {
        return value;
    }

    protected void setValue(double v) {
        value = round(Math.max(min, Math.min(max, v)));
        updating = true;
        // updating is set around this call so the change listener ignores the event it fires.
        slider.setValue((int) Math.round((value - min) / (max - min) * STEPS));
        updating = false;
        showValue();
    }

    public void setEditable(boolean editable) { valueField.setEditable(editable); }
    public void setShowValue(boolean show) { valueField.setVisible(show); }
    public void setIntegerMode(boolean on) { integerMode = on; setValue(value); }
    public void setSigned(boolean on) { signed = on; showValue(); }

    protected double round(double v) {
        return integerMode ? Math.round(v) : v;
    }

    protected void showValue() {
        String s = integerMode ? Long.toString(Math.round(value)) : String.format(Locale.ROOT, "%.2f", value);
        valueField.setText(signed && value > 0 ? "+" + s : s);
    }

    protected void fireUpdate() {
        try {
            if (owner != null) {
                // Exceptions from the owner are logged rather than passed up into the Swing
                // listener.
                owner.onUpdate(this);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
