/*
 * Provides a configurable step with one check box and one numeric field, both stored in
 * Preferences2 under keys from the string table. The controls are built once, from the stored
 * values. Any action on them saves at once and fires a change notification, while the no-argument
 * saveSettings saves without notifying. setInput reads the stored values back, and failures there
 * are reported through success and errorMessage. The target then appears as output 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SettingsPanel3 extends ConfigurablePanel implements Configurable, ActionListener
{

    protected BoxPanel panel;
    protected JCheckBox checkBox;
    protected JTextField valueField;

    protected SettingsModel settings = new SettingsModel();
    protected Dataset2 target = null;
    protected float[] points = null;
    /**
     * Run by setInput with the target, the stored check-box flag and the stored threshold.
     */
    protected Calculator calculator = new Calculator();

    public SettingsPanel3()
    {
        try
        {
            // Sets the inherited name, description and category from the string table and marks
            // the step as having options.
            name = strings[7];
            description = strings[9];
            category = strings[8];
            hasOptions = true;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle()
    {
        return strings[6];
    }

    protected void saveSettings(boolean notify)
    {
        try
        {
            // Returns before createComponent has run, because checkBox and valueField are still
            // null until then.
            if(panel == null) return;
            // The field text is parsed with 150.0, 50.0 and 1E9; 150.0 is also the default used
            // wherever the stored value is read back.
            Preferences2.putDouble(strings[1], NumberParser.parseClamped(valueField,150.0,50.0,1E9));
            Preferences2.putBoolean(strings[3], checkBox.isSelected());
            // Only this path fires a change, tagged with a string-table value.
            if(notify) fireChanged(this, strings[10]);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            saveSettings(true);
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }


    /**
     * Behaves like actionPerformed: it saves the current control values and notifies listeners.
     */
    public void onUpdate(Object sender)
    {
        try
        {
            saveSettings(true);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void saveSettings()
    {
        try
        {
            if(panel == null) return;
            // This is the save path without notification; it does nothing until the panel exists.
            saveSettings(false);
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public JComponent createComponent() throws Exception
    {
        try
        {
            // The panel is built only once; later calls return the same panel, so controls and
            // listeners are not added twice.
            if(panel != null) return panel;

            panel = new BoxPanel(Orientation.Vertical,0,null);

            // When no value is stored, the check box starts selected.
            boolean reverse = Preferences2.getBoolean(strings[3],true);
            checkBox = new JCheckBox(strings[2]);
            checkBox.setSelected(reverse);
            checkBox.addActionListener(this);
            panel.addItem(checkBox,0);

            double threshold = Preferences2.getDouble(strings[1], 150.0);
            valueField = panel.addTextField(strings[0], Double.toString(threshold),this);
            // Pressing Enter in the field reaches actionPerformed, which saves and notifies.
            valueField.addActionListener(this);
            panel.addSpacer(10);
            return panel;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            // The exception is logged and then rethrown, so the caller still sees the failure.
            throw e;
        }
    }

    /**
     * Reads the stored preferences rather than the controls, so a value typed but not yet saved is
     * not used. A threshold whose magnitude is below 4 stops the step before the calculator runs:
     * 3.5 sets success to false and a message, while -150 passes because only the absolute value
     * is checked. Exceptions become success false plus their message.
     */
    protected void setInput(Dataset2 target) throws Exception
    {
        try
        {
            this.target = target;
            double threshold = Preferences2.getDouble(strings[1], 150.0);
            boolean reverse = Preferences2.getBoolean(strings[3], true);

            if(Math.abs(threshold) < 4)
            {
                success = false;
                errorMessage = strings[11];
                return;
            }

            // getOutput later returns this same target reference at index 0.
            calculator.compute(target, reverse, threshold);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            success = false;
            errorMessage = e.getMessage();
        }
    }

    /**
     * The step has a single output, so hasTarget, getLabel and getOutput treat only index 0 as
     * real.
     */
    public int getPanelCount() { return 1;}

    public boolean hasTarget(int index) throws Exception
    {
        try
        {
            if(index != 0) return false;
            return target != null;
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    public String getLabel(int index) throws Exception
    {
        try
        {
            // Index 0 gets one label; any other index, including a negative one, gets a different
            // one.
            if(index == 0) return strings[4];
        }
        catch(Exception e)
        {
            throw e;
        }
        return strings[5];
    }

    @Override
    public Dataset2 getOutput(int index) throws Exception
    {
        try
        {
            if(index == 0) return target;
        }
        catch(Exception e)
        {
            throw e;
        }
        // Returns null for every index other than 0.
        return null;
    }
    
    private static final String[] strings;

    // Builds the string table by XOR-decoding each entry.
    static
    {
        // Same scheme as the other table: an index of -1 fills slot 0 first, each case fills the
        // next slot, and case 10 fills slot 11 and leaves the loop, giving 12 entries.
        String[] values = new String[12];
        int index = -1;
        StringBuilder value  = new StringBuilder("");
        String decoded;

        decode:
        while(true)
        {
            char[] chars = value.toString().toCharArray();

            for(int i = 0; i < chars.length; i++)
            {
                // Each character is XORed with one of five fixed keys, chosen by its position
                // modulo 5.
                switch(i % 5)
                {
                    case 0:
                        chars[i] ^= 65;
                        break;

                    case 1:
                        chars[i] ^= 19;
                        break;

                    case 2:
                        chars[i] ^= 11;
                        break;

                    case 3:
                        chars[i] ^= 2;
                        break;

                    default:
                        chars[i] ^= 112;
                        break;
                }
            }

            // Interning makes equal decoded texts share one String instance.
            decoded = new String(chars).intern();

            switch(index)
            {
                case 0:
                    values[1] = decoded;
                    index = 1;
                    value  = new StringBuilder("");
                    break;

                case 1:
                    values[2] = decoded;
                    index = 2;
                    value  = new StringBuilder("");
                    break;

                case 2:
                    values[3] = decoded;
                    index = 3;
                    value  = new StringBuilder("");
                    break;

                case 3:
                    values[4] = decoded;
                    index = 4;
                    value  = new StringBuilder("");
                    break;

                case 4:
                    values[5] = decoded;
                    index = 5;
                    value  = new StringBuilder("");
                    break;

                case 5:
                    values[6] = decoded;
                    index = 6;
                    value  = new StringBuilder("");
                    break;

                case 6:
                    values[7] = decoded;
                    index = 7;
                    value  = new StringBuilder("");
                    break;

                case 7:
                    values[8] = decoded;
                    index = 8;
                    value  = new StringBuilder("");
                    break;

                case 8:
                    values[9] = decoded;
                    index = 9;
                    value  = new StringBuilder("");
                    break;

                case 9:
                    values[10] = decoded;
                    index = 10;
                    value  = new StringBuilder("");
                    break;

                case 10:
                    values[11] = decoded;
                    break decode;

                default:
                    values[0] = decoded;
                    index = 0;
                    value  = new StringBuilder("");
                    break;
            }
        }

        strings = values;
    }
}
