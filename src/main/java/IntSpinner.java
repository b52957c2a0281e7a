/*
 * Wraps a JSpinner around a SpinnerNumberModel with int get and set, logging failures, and
 * getIntValue returns 0 when reading fails.
 */
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntSpinner extends JSpinner {
    /**
     * SpinnerNumberModel rejects a value outside minimum to maximum; that failure is logged and
     * the default model stays.
     */
    public IntSpinner(final int value, final int minimum, final int maximum, final int stepSize) {
        try {
            this.setModel(new SpinnerNumberModel(value, minimum, maximum, stepSize));
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void setIntValue(final int value) {
        try {
            ((SpinnerNumberModel)this.getModel()).setValue(value);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public int getIntValue() {
        try {
            return ((SpinnerNumberModel)this.getModel()).getNumber().intValue();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0;
        }
    }
}
