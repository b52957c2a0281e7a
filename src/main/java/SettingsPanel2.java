/*
 * Provides a settings form for a smoothing step and applies that smoothing to each buffered
 * channel of an input series. The constructor sets a TrapezoidFunction as the source of a
 * SmoothingFilter. createComponent builds the form once from stored preferences. Pressing Enter in
 * a field, or a call to onUpdate, reparses all fields, stores them back and notifies listeners.
 * setInput reads the same preference keys, sets the trapezoid's four points and the filter's
 * window size, then filters every buffered channel in place and offers the same series as the only
 * output.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel2
       extends ConfigurablePanel
          implements Configurable  ,
                     ActionListener
{
    /**
     * Applied to every buffered channel; its source is set to smoother in the constructor, and
     * both are configured together in setInput.
     */
    protected SmoothingFilter analyzer = new SmoothingFilter();
    protected TrapezoidFunction smoother = new TrapezoidFunction();

    public SettingsPanel2()
    {
        try
        {
            title = strings[7];
            name = strings[6];
            description = strings[8];

            analyzer.setSource(smoother);

            enabled = true;

        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public String getTitle()
    {
        return strings[9];
    }

    public void onUpdate(Object sender)
    {
        try
        {
            // Same path as Enter in any field: store the form values and notify listeners.
            applySettings(true);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            applySettings(true);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    protected void applySettings(boolean notify)
    {
        int window;

        float m1;
        float m2;
        float m3;
        float m4;

        try
        {
            // Before createComponent has run, the text fields are null, so nothing is parsed or
            // stored.
            if (panel == null)
            {
                return;
            }

            // Each call passes the previous field's parsed value as its third argument, so the
            // bound for midLow depends on low, midHigh on midLow and high on midHigh. The defaults
            // 5, 10, 35 and 45 match those in createComponent and setInput and must stay in step
            // with them.
            m1 = (float)NumberParser.parseDouble(lowField    ,  5.0, 0.0,   100.0);
            m2 = (float)NumberParser.parseDouble(midLowField , 10.0, m1 ,   120.0);
            m3 = (float)NumberParser.parseDouble(midHighField, 35.0, m2 ,   140.0);
            m4 = (float)NumberParser.parseDouble(highField   , 45.0, m3 ,   200.0);

            // Keys at indices 5, 1, 4 and 3 hold the four points and index 0 the window size;
            // createComponent and setInput read the same indices.
            Preferences2.putDouble(strings[5], m1);
            Preferences2.putDouble(strings[1], m2);
            Preferences2.putDouble(strings[4], m3);
            Preferences2.putDouble(strings[3], m4);

            window =    NumberParser.parseInt(windowField ,  21, 11, 121);

            try
            {
                Preferences2.putInt(strings[0], window);

                // saveSettings passes false, so saving stores values without telling listeners;
                // onUpdate and actionPerformed pass true.
                if (notify)
                {
                    notifyListeners(
                        this        , 
                        strings[2]);
                }            
            }
            catch (Exception err)
            {
                throw err;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void saveSettings()
    {
        try
        {
            if (panel == null)
            {
                return;
            }

            // Stores the current form values without notifying listeners.
            applySettings(false);
        }
        catch (Exception ex)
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
        int   window;

        float low  ;
        float mLow ;
        float mHigh;
        float high ;

        try
        {
            // The form is built once and cached in panel, so later calls return the same component
            // showing whatever values it already holds.
            if (panel == null)
            {
                panel = new BoxPanel(
                    Orientation.Vertical,
                    0, null);

                FormLayout fl;

                fl = panel.createForm(3, 0);

                // Initial field text comes from stored preferences, with the same keys and
                // defaults that applySettings and setInput use.
                window  =        Preferences2.getInt(strings[0], 21);
                low     =(float)Preferences2.getDouble(strings[5],  5.0);
                mLow    =(float)Preferences2.getDouble(strings[1], 10.0);
                mHigh   =(float)Preferences2.getDouble(strings[4], 35.0);
                high    =(float)Preferences2.getDouble(strings[3], 45.0);

                windowField  = new JTextField(Integer.toString(window));
                lowField     = new JTextField(Float.toString  (low   ));
                midLowField  = new JTextField(Float.toString  (mLow  ));
                midHighField = new JTextField(Float.toString  (mHigh ));
                highField    = new JTextField(Float.toString  (high  ));

                // Registering this panel on every field makes Enter in any of them run
                // actionPerformed, which stores all five values together.
                windowField .addActionListener(this);
                lowField    .addActionListener(this);
                midLowField .addActionListener(this);
                midHighField.addActionListener(this);
                highField   .addActionListener(this);

                fl.addRow(0, new JLabel(strings[12]), windowField );
                fl.addRow(1, new JLabel(strings[10]), lowField    );
                fl.addRow(2, new JLabel(strings[14]), midLowField );
                fl.addRow(3, new JLabel(strings[13]), midHighField);
                fl.addRow(4, new JLabel(strings[11]), highField   );

                panel.addSpacing(10);
            }

            return panel;
        }
        catch (Exception ex)
        {
            // Logged here and rethrown, so the caller also sees the failure.
            ErrorLogger.log(ex);

            throw ex;
        }
     }

    protected void setInput(Dataset2 series) throws Exception
    {
        try
        {
            // Kept so hasSeries and getOutput can return it; it is the same object whose buffers
            // are filtered below.
            this.series = series;

            int   windowSize =        Preferences2.getInt(strings[0], 21);
            float thresh1    = (float)Preferences2.getDouble(strings[5],  5.0);
            float thresh2    = (float)Preferences2.getDouble(strings[1], 10.0);
            float thresh3    = (float)Preferences2.getDouble(strings[4], 35.0);
            float thresh4    = (float)Preferences2.getDouble(strings[3], 45.0);

            // Settings come from stored preferences, not from the form, so text typed but not yet
            // stored by Enter or save is not used.
            smoother .setPoints(thresh1, thresh2, thresh3, thresh4);
            analyzer .setWindowSize(windowSize);

            Channel2     ch;
            SampleBuffer sb;

            // Channels without a buffer are skipped.
            for (int i=0;i<series.getChannelCount();i++)
            {
                ch = series.getChannel(i);

                if (ch.hasBuffer())
                {
                    sb = ch.getBuffer();

                    try
                    {
                        // samples is reused across channels and calls and reallocated only when a
                        // buffer's size differs; e.g. a 1000-sample buffer after a 512-sample one
                        // gets a new array of 1000.
                        if (samples == null) samples = new float[sb.size()];
                    }
                    catch (Exception err1)
                    {
                        throw err1;
                    }

                    try
                    {
                        if (samples .length != sb.size())
                        {
                                samples  = new    float[sb.size()];
                        }
                    }
                    catch (Exception err)
                    {
                        throw err;
                    }

                    // Each channel is copied out, filtered in place over the whole array with that
                    // buffer's cutoff, and copied back.
                    sb.copyTo(samples);

                    analyzer.setCutoff(sb.getCutoff());

                    analyzer.convolve(
                        samples, 
                        samples.length);

                    sb.copyFrom ( samples, 
                            samples . 
                            length);
                }
            }
        }
        catch (Exception ex)
        {
            // A failure stops the loop at that channel and records success as false with the
            // message; channels handled before it keep their filtered data.
            ErrorLogger.log(ex);

              success = false;
              errorMessage = ex.getMessage();
        }
    }

    public int getPriority()
    {
        return 1;
    }

    public boolean hasSeries(int index) throws Exception
    {
        try
        {
            if (index == 0)
            {
                // Only index 0 exists, and only once setInput has stored a series.
                return (series != null);
            }

            return false;
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }

    public String getLabel(int index) throws Exception
    {
        try
        {
            if (index == 0)
            {
                return strings[15];                
            }

            return strings[16];
        } 
        catch (Exception ex)
        {
            throw ex;
        }
    }

    @Override
    public Dataset2 getOutput(int index) throws Exception
    {
        try
        {
            if (index == 0)
            {
                // Returns the input series itself, whose buffers setInput wrote back into.
                return series;
            }

            return null;
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Form widgets, null until createComponent runs; panel also serves as the flag that the form
     * exists.
     */
    protected BoxPanel                        panel = null;
    protected JTextField                windowField = null;
    protected JTextField                   lowField = null;
    protected JTextField                midLowField = null;
    protected JTextField               midHighField = null;
    protected JTextField                  highField = null;
 
    protected   Dataset2                      series = null;

    /**
     * Scratch array for one channel's samples, shared by all channels.
     */
    protected     float[]                    samples = null;

    /**
     * Preference keys, labels and texts used above, decoded once at class load.
     */
    private static final String[] strings          ;
    static
    {
        String[] ls;

        ls = new String[17];

        ls[0] = decode("");
        ls[1] = decode("");
        ls[2] = decode("");
        ls[3] = decode("");
        ls[4] = decode("");
        ls[5] = decode("");
        ls[6] = decode("");
        ls[7] = decode("");
        ls[8] = decode("");
        ls[9] = decode("");
        ls[10] = decode("");
        ls[11] = decode("");
        ls[12] = decode("");
        ls[13] = decode("");
        ls[14] = decode("");
        ls[15] = decode("");
        ls[16] = decode("");

        strings = ls;
    }

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();

        // XOR each character with a repeating five-value key
        for (int i=0;i<chars.length;i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:  key = 34;  break;
                case 1:  key = 112; break;
                case 2:  key = 24;  break;
                case 3:  key = 2;   break;
                default: key = 24;  break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        // Same scheme as in DragLineTool, with its own five key values.
        return new String(chars).intern();
    }
}
