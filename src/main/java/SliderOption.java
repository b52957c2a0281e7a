import javax.swing.JComponent;

public class SliderOption extends ConfigurablePanel implements Configurable
{
    protected Dataset2 nodes = null;

    protected float[] values = null;

    protected BoxPanel panel;

    protected ParamSlider slider;

    /**
     * Default constructor.
     */
    public SliderOption()
    {
        try
        {
            this.title = strings[3];

            this.name = strings[2];

            super.key = strings[1];

            super.hasPanel = true;
        }
        /* handle exception */
        catch (Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Returns a string describing the option
     */
    @Override
    public String getTitle()
    {
        return strings[7];
    }

    /**
     * Stores the given exponent in the preferences.
     * Note: the value is raised to at least 0.1.
     */
    public void setValue(double value)
    {
        try
        {
            value = Math.max(0.1, value);

            // assign new value
            Preferences2.put(strings[4], value);
        }
        /* handle exception */
        catch (Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Saves the slider value and notifies listeners of the change.
     */
    public void onUpdate(Object value)
    {
        try
        {
            saveSettings();

            register(this, strings[0]);
        }
        /* handle exception */
        catch (Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Returns true if this option can be used
     */
    @Override
    public boolean isAvailable()
    {
        return true;
    }

    /**
     * Returns the options panel, creating it on first use
     */
    @Override
    public JComponent createComponent() throws Exception
    {
        try
        {
            if (panel == null)
            {
                panel = new BoxPanel(Orientation.Vertical, 0, null);

                // start slider with last set value
                double value = Preferences2.get(strings[4], 1.0);

                slider = new ParamSlider(this, null, strings[4], 0, value,
                                         0.1, 10.0);

                slider.setShowValue(true);

                FontUtil.applyFontToChildren(slider, -1, null, true);

                panel.add(slider, 0);

                panel.addGap(10);
            }
        }
        /* handle exception */
        catch (Exception exception)
        {
            ErrorLogger.log(exception);

            throw exception;
        }

        return panel;
    }

    /**
     * Saves the slider value to the preferences
     */
    @Override
    public void saveSettings()
    {
        try
        {
            if (panel == null)
            {
                return;
            }

            // save value to preferences
            Preferences2.put(strings[4], slider.getValue());
        }
        /* handle exception */
        catch (Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Raises the magnitude of each sample of the active channels to the
     * stored exponent, keeping its sign.
     */
    protected void setInput(Dataset2 nodes) throws Exception
    {
        float value;
        int k;

        boolean reentrant = AppState.singlePass;

        try
        {
            this.nodes = nodes;

            double exponent = Preferences2.get(strings[4], 1.0);

            for (int i = 0; i < nodes.count(); i++)
            {
                Channel2 channel = nodes.getChannel(i);

                // operate on only active channels
                if (channel.isActive())
                {
                    SampleBuffer buffer = channel.getBuffer();

                    try
                    {
                        if (values == null)
                        {
                            values = new float[buffer.size()];
                        }
                    }
                    /* handle exception */
                    catch (Exception exception)
                    {
                        throw exception;
                    }

                    try
                    {
                        if (values.length != buffer.size())
                        {
                            values = new float[buffer.size()];
                        }
                    }
                    /* handle exception */
                    catch (Exception exception)
                    {
                        throw exception;
                    }

                    // read channel values
                    buffer.read(values);

                    // foreach element of this channel
                    for (k = 0; k < values.length; k++)
                    {
                        value = values[k];

                        if (value > 0.0f)
                        {
                            // raise positive value to the exponent
                            value = (float) Math.exp(exponent * Math.log(value));
                        }

                        if (value < 0.0f)
                        {
                            // raise magnitude to the exponent, keeping the sign
                            value = 0.0f - (float) Math.exp(exponent * Math.log(0.0f - value));
                        }

                        values[k] = value;

                        if (reentrant)
                        {
                            break;
                        }
                    }

                    // write updated values to sample buffer
                    buffer.write(values, values.length);
                }

                if (reentrant)
                {
                    break;
                }
            }
        }
        /* handle exception */
        catch (Exception exception)
        {
            ErrorLogger.log(exception);

            // update state
            success = false;

            errorMessage = exception.getMessage();
        }
    }

    /**
     * Returns the type of option.
     */
    public int getType()
    {
        return 1;
    }

    /**
     * bool hasNodes(i)
     * 
     * Returns true if the configurable has nodes at the given index.
     */
    public boolean hasNodes(int index) throws Exception
    {
        try
        {
            switch (index)
            {
            case 0:
            {
                return nodes != null;
            }
            default:
            {
                // do nothing
            }
            }
        }
        /* handle exception */
        catch (Exception exception)
        {
            throw exception;
        }

        return false;
    }

    /**
     * str getLabel(i)
     * 
     * Return the label associated with a node set by the configurable.
     */
    public String getLabel(int index) throws Exception
    {
        try
        {
            switch (index)
            {
            case 0:
            {
                return strings[6];
            }
            default:
            {
                // do nothing
            }
            }
        }
        /* handle exception */
        catch (Exception exception)
        {
            throw exception;
        }

        return strings[5];
    }

    /**
     * Dataset2 getNodes(i)
     * 
     * Return the zero-based indexed nodes set by the configurable
     * or null if there are no nodes at the given zero-based index.
     */
    @Override
    public Dataset2 getOutput(int index) throws Exception
    {
        try
        {
            switch (index)
            {
            case 0:
            {
                return nodes;
            }
            default:
            {
                break;
            }
            }
        }
        /* handle exception */
        catch (Exception exception)
        {
            throw exception;
        }

        return null;
    }

    /************************** CONSTANT DEFINITIONS **************************/

    private static final String[] strings = new String[8];
    static
    {
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
    }

    /**
     * Decodes a string by XOR-ing each character with a key that repeats
     * every five characters. The first character is always decoded.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        int index = 0;

        while (index < chars.length)
        {
            int key;

            switch (index % 5)
            {
            case 0:
                key = 28;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 79;
                break;
            case 3:
                key = 13;
                break;
            default:
                key = 1;
                break;
            }

            chars[index] = (char) (chars[index] ^ key);
            index++;
        }

        return new String(chars).intern();
    }

}
