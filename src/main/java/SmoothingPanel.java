/*
 * Provides a smoothing step with a small Swing control panel of two sliders and two check boxes
 * whose values live in preferences. The constructor makes sure each preference key exists,
 * createComponent builds the controls once, and any control change saves the control values back
 * to preferences before firing a change event. setInput reads those preferences, copies each
 * channel's samples into a reusable float array, smooths that copy with the SettingsModel filter
 * and writes it back into the channel. The same dataset object is then offered as output 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class SmoothingPanel extends ConfigurablePanel implements Configurable, ActionListener 
{
    /**
     * Each preference is rewritten with its current value, or the default if unset, so the keys
     * exist before any control reads them: width 50.0, span 2.0 and both flags false. Errors are
     * logged and construction continues.
     */
    public SmoothingPanel()
    {
        try
        {
            this.key = strings[12];
            this.name = strings[12];
            this.description = strings[13];
            this.hasControls = true;

            Preferences2.setDouble(strings[3], Preferences2.getDouble(strings[3], 50.0));
            Preferences2.setDouble(strings[7], Preferences2.getDouble(strings[7], 2.0));
            Preferences2.setBoolean(strings[4], Preferences2.getBoolean(strings[4], false));
            Preferences2.setBoolean(strings[9], Preferences2.getBoolean(strings[9], false));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Gets the title of the panel.
     *
     * @return title
     */
    @Override
    public String getTitle()
    {
        return(strings[10]);
    }

    /**
     * Sets the width.
     *
     * @param d double
     */
    public void setWidth(double d)
    {
        try
        {
            // Widths below 20 are raised to 20, e.g. setWidth(5) stores 20.0; larger values pass
            // through unchanged, including ones above the slider maximum of 400.
            d = Math.max(20.0, d);

            Preferences2.setDouble(strings[3], d);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * onChange
     * @param value Object
     */
    public void onUpdate(Object value)
    {
        try
        {
            // Settings are saved before the event fires, so listeners reading preferences see the
            // new values.
            saveSettings();

            fireChange(this, strings[0]);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * actionPerformed
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Reached from either check box, since both register this panel as their listener; the
            // same save-then-notify order applies.
            saveSettings();

            fireChange(this, strings[0]);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * isAdjustable
     *
     * @return boolean
     */
    @Override
    public boolean isAvailable()
    {
        return(true);
    }

    /**
     * Builds the controls.
     *
     * @return JComponent
     */
    @Override
    public JComponent createComponent() throws Exception
    {
        double minW, maxW;
        double width, span;

        try
        {
            // Built lazily and only once; later calls return the same panel, and saveSettings does
            // nothing until it exists.
            if (panel == null)
            {
                panel = new BoxPanel(Orientation.Vertical, 0, null);

                width = Preferences2.getDouble(strings[3], 50.0);
                // Width slider: continuous values from 12 to 400, starting at the stored width.
                primarySlider = new ParamSlider(this, null, strings[5], 0, width, 12.0, 400.0);
                primarySlider.setIntegerMode(false);
                FontUtil.applyFontToChildren(this.primarySlider, -1, null, true);

                minW = 1.0;
                maxW = 50.0;
                // Span slider: whole values from 1 to 50, starting at the stored span.
                span = Preferences2.getDouble(strings[7], 2.0);
                secondarySlider = new ParamSlider(this, null, strings[7], 0, span, minW, maxW);
                secondarySlider.setIntegerMode(true);
                FontUtil.applyFontToChildren(this.secondarySlider, -1, null, true);

                firstCheckBox = new JCheckBox(strings[8]);
                // Both boxes use this panel as their ActionListener, so toggling either one saves
                // settings and fires a change.
                firstCheckBox.addActionListener(this);
                firstCheckBox.setSelected(Preferences2.getBoolean(strings[4], false));

                secondCheckBox = new JCheckBox(strings[6]);
                secondCheckBox.addActionListener(this);
                secondCheckBox.setSelected(Preferences2.getBoolean(strings[9], false));

                panel.addComponent(this.primarySlider, 0);
                panel.addComponent(this.secondarySlider, 0);
                panel.addComponent(this.firstCheckBox, 0);
                panel.addComponent(this.secondCheckBox, 0);
                panel.addSpacing(10);
            }

            return(panel);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            // Logged and then rethrown, so the caller still sees the failure.
            throw(ex);
        }
    }

    /**
     * SaveSettings
     */
    @Override
    public void saveSettings()
    {
        try
        {
            // Without the panel the sliders and boxes are still null, so there is nothing to read.
            if (panel == null) return;

            Preferences2.setDouble(strings[3], primarySlider.getValue());
            Preferences2.setDouble(strings[7], secondarySlider.getValue());
            Preferences2.setBoolean(strings[4], firstCheckBox.isSelected());
            Preferences2.setBoolean(strings[9], secondCheckBox.isSelected());
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Apply
     *
     * @param dataSet Dataset2
     */
    protected void setInput(Dataset2 dataSet) throws Exception
    {
        double width;
        float smoothType, smoothScale;
        int count;
        boolean trend, clamp;
        Channel2 iSet;
        SampleBuffer buffer;
        boolean debug;

        // Read once per call; in debug mode only the first channel is processed and
        // AppContext3.modCount is incremented, which is what lets ExportModule advance its shared
        // counter.
        debug = AppState.debugMode;

        try
        {
            this.dataSet = dataSet;

            // get settings
            width = Preferences2.getDouble(strings[3], 200.0);
            smoothType = (float)Preferences2.getDouble(strings[7], 2.0);
            trend = Preferences2.getBoolean(strings[4], false);
            clamp = Preferences2.getBoolean(strings[9], false);
            // The span becomes a fraction for the filter, e.g. a span of 2 gives 0.02.
            smoothScale = 0.01f * smoothType;

            // A width under 4 in magnitude is rejected with an error message and no channel is
            // touched; the dataset is already stored, so it still passes through.
            if (Math.abs(width) < 4.0)
            {
                this.success = false;
                this.errorMessage = strings[11];
                return;
            }

            // apply smoothing to all
            for (int i=0; i<dataSet.getChannelCount(); i++)
            {
                iSet = dataSet.getChannel(i);
                // Channels without samples are skipped but still count toward the debug break
                // below.
                if (iSet.hasSamples())
                {
                    buffer = iSet.getSamples();
                    // this.buffer is shared across channels and calls: created on first use and
                    // reallocated only when a length differs, e.g. lengths 1000, 1000, 800
                    // allocate at the first and third channel.
                    if (this.buffer == null) this.buffer = new float[buffer.getLength()];
                    if (this.buffer.length != buffer.getLength()) this.buffer = new float[buffer.getLength()];

                    // Smoothing runs on this copy; the channel's samples are replaced only after
                    // it finishes.
                    buffer.copyTo(this.buffer);

                    // window size in samples
                    count = (int)(width/buffer.getInterval());

                    // The window count is width divided by the sample interval, truncated, e.g.
                    // width 50 with interval 0.3 gives 166 samples. The trend flag is passed
                    // negated and clamp as is.
                    filter.smooth(
                        this.buffer, 
                        smoothScale, 
                        count, 
                        !trend, 
                        clamp);
                    // Writes the smoothed copy back over the channel's sample data using the full
                    // buffer length.
                    buffer.setData(this.buffer, this.buffer.length);
                }
                if (debug)
                {
                    // The break ends the channel loop after the first channel, whether or not that
                    // channel had samples.
                    AppContext3.modCount++;
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            // Failures are logged and reported through success and errorMessage; channels smoothed
            // before the failure keep their new data.
            ErrorLogger.log(ex);
            this.success = false;
            this.errorMessage = ex.getMessage();
        }
    }

    /**
     * getInputCount 
     *
     * @return int
     */
    public int getInputCount()
    {
        return(1);
    }

    /**
     * hasInput
     *
     * @param n int
     * @return boolean
     */
    public boolean hasInput(int n) throws Exception
    {
        try
        {
            // Only input 0 exists; it counts once setInput has stored a dataset, even one that
            // then failed the width check.
            if (n != 0) return(false);
            return(this.dataSet != null);
        }
        catch (Exception ex)
        {
            throw(ex);
        }
    }

    /**
     * getInputName 
     *
     * @param n int
     * @return String
     */
    public String getInputName(int n) throws Exception 
    {
        try
        {
            // Index 0 has its own label; all other indexes share one.
            switch (n)
            {
                case 0:
                    return(strings[2]);

                default:
                    return(strings[1]);
            }
        }
        catch (Exception ex)
        {
            throw(ex);
        }
    }

    /**
     * getInput
     *
     * @param n int
     * @return Dataset2
     */
    @Override
    public Dataset2 getOutput(int n) throws Exception
    {
        try
        {
            // Output 0 is the same dataset object given to setInput, with its channels smoothed in
            // place.
            switch (n)
            {
                case 0:
                    return(this.dataSet);

                default:
                    break;
            }

            return(null);
        }
        catch (Exception ex)
        {
            throw(ex);
        }
    }

    // data
    protected SettingsModel filter = new SettingsModel();

    protected Dataset2 dataSet = null;

    /**
     * Scratch copy of one channel's samples, kept between calls so it is not reallocated when
     * lengths match.
     */
    protected float[] buffer = null;

    /**
     * Null until createComponent runs; saveSettings uses it as the sign that the controls exist.
     */
    protected BoxPanel panel;

    protected ParamSlider primarySlider;

    protected ParamSlider secondarySlider;

    protected JCheckBox firstCheckBox;

    protected JCheckBox secondCheckBox;

    private static final String[] strings;

    static
    {
        // Builds the fourteen-entry string table: each pass XORs the characters of tempAx with a
        // key repeating every five positions, interns the result and stores it at stringx.
        String[] tmpS = new String[14];
        int stringx = 0;
        char[] aXorChars;
        int currentChar, dataLength, xorChar;
        String temp;
        String tempAx = "";
        int j = -1;

        while (true)
          {
            temp = tempAx;
            aXorChars = temp.toCharArray();
            dataLength = aXorChars.length;
            for (currentChar = 0; dataLength > currentChar; currentChar++)
              {
                switch (currentChar % 5)
                  {
                   case 0:
                     xorChar = 48;
                     break;
                   case 1:
                     xorChar = 102;
                     break;
                   case 2:
                     xorChar = 58;
                     break;
                   case 3:
                     xorChar = 3;
                     break;
                   default:
                     xorChar = 56;
                     break;
                  }
                aXorChars[currentChar] = (char)(aXorChars[currentChar] ^ xorChar);
              }

            temp = new String(aXorChars);
            temp = temp.intern();
            // j = -1 fills index 0 through the default branch, cases 0 to 11 fill indexes 1 to 12,
            // and case 12 fills index 13 and leaves the loop.
            switch (j)
              {
               case 0:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =1;
                 continue;
   
               case 1:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =2;
                 continue;
   
               case 2:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =3;
                 continue;

               case 3:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =4;
                 continue;
   
               case 4:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =5;
                 continue;
   
               case 5:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =6;
                 continue;
   
               case 6:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =7;
                 continue;
   
               case 7:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =8;
                 continue;

               case 8:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =9;
                 continue;

               case 9:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =10;
                 continue;

               case 10:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =11;
                 continue;

               case 11:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =12;
                 continue;
   
               case 12:
                 tmpS[stringx] = temp;
                 break;

               default:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =0;
                 continue;
              }
            break;
          }

        strings = tmpS;
    }
    
    } // end of SmoothingPanel class

//
// end of SmoothingPanel.java
//
