/*
 * A panel that shows one map layer from the current model in a chart. The layer is chosen through
 * a mode combo, a time-step combo and a threshold field, with optional legend and grid overlays.
 * Mode 0 shows the base layer, modes 1 and 2 show the primary or secondary layer for the selected
 * time step, and mode 3 shows a threshold layer built from the typed number. refreshValues fills
 * the time-step combo. Every mode or time change, checkbox click, apply press or Enter in the
 * field reruns applyLayer, which rebuilds the chart from scratch.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LayerOptionsPanel extends BoxPanel implements ActionListener, ItemListener
{
    public ChartPanel view;

    /**
     * The order of its items fixes the mode indexes 0 to 3 that applyLayer and the enable rules
     * test.
     */
    public JComboBox<String> modeCombo = new JComboBox<String>();
    public JComboBox<String> valueCombo = new JComboBox<String>();
    public JTextField valueField = new JTextField("");

    public JCheckBox legendCheckBox = new JCheckBox(labels[0]);
    public JCheckBox gridCheckBox = new JCheckBox(labels[3]);

    public JButton applyButton;

    /**
     * While true, itemStateChanged returns at once, so combo contents can change without a redraw.
     */
    public boolean updating = false;

    final MapFrame owner;

    public LayerOptionsPanel(MapFrame owner, boolean horizontal)
    {
        super(Orientation.Vertical, 0, null);

        this.owner = owner;

        try
        {
            BoxPanel contap;

            contap = addBox(0, null, 0);

            contap.addComponent(modeCombo, 0);
            contap.addComponent(new JLabel(labels[4]), 0);
            contap.addComponent(valueCombo, 2);
            contap.addComponent(new JLabel(labels[2]), 0);
            contap.addComponent(valueField, 2);

            // This order sets the indexes: 0 base, 1 primary, 2 secondary, 3 threshold.
            modeCombo.addItem(labels[8]);
            modeCombo.addItem(labels[6]);
            modeCombo.addItem(labels[1]);
            modeCombo.addItem(labels[5]);
            modeCombo.setSelectedIndex(0);

            modeCombo.addItemListener(this);
            valueCombo.addItemListener(this);

            valueField.addActionListener(this);

            // The field is usable only in threshold mode, and the time combo only in the primary
            // and secondary modes; itemStateChanged repeats these rules.
            valueField.setEnabled(modeCombo.getSelectedIndex() == 3);
            valueCombo.setEnabled(modeCombo.getSelectedIndex() == 1 || modeCombo.getSelectedIndex() == 2);

            BoxPanel optionsBox = addBox(0, null, 0);

            optionsBox.addComponent(gridCheckBox, 0);
            gridCheckBox.addActionListener(this);

            optionsBox.addComponent(legendCheckBox, 0);
            legendCheckBox.addActionListener(this);

            applyButton = optionsBox.addButton(labels[7], this, 0);

            optionsBox.addGap(10);

            FontUtil.applyFontToChildren(contap, -2, null, true);
            FontUtil.applyFontToChildren(optionsBox, -2, null, true);

            // The chart view that applyLayer clears and redraws, with panning and zooming switched
            // on.
            view = new ChartPanel(true);
            view.setPanning(true, true);

            view.setZooming(true, true);

            addComponent(view, 10);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Fills the time combo with one entry per model step, each time being the start plus index
     * times step: a start of 0, a step of 0.5 and 3 steps give 0.0, 0.5 and 1.0. applyLayer uses
     * the combo index as the step index. A null model leaves the combo empty.
     */
    public void refreshValues()
    {
        int verbose = MapFrame.verboseLevel;

        try
        {
            FwiModel model = AppContext3.getInstance().getModel();

            // Clearing the combo fires item events, which call applyLayer unless updating is set.
            valueCombo.removeAllItems();

			if (model == null)
				return;

			for(int i = 0; i < model.getStepCount(); i++)
			{
                double time =  model.getStartTime() + i * model.getTimeStep();

				valueCombo.addItem(Double.toString(time));

                // When the verbose level is nonzero, only the first step is listed.
                if (verbose != 0)
                    break;
            }

			valueCombo.setSelectedIndex(0);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Clears the chart, adds the layer for the current mode plus any chosen overlays, sets the
     * chart kind and redraws; with no model it redraws an empty chart.
     */
    public void applyLayer()
    {
        try
        {
            FwiModel model = AppContext3.getInstance().getModel();

            Chart chart = view.getChart();

            chart.clearLayers();

			if (model == null)
			{
                chart.redraw();
                return;
			}

	        // Stays null for a mode outside 0..3 or when the model returns no layer; then only the
	        // overlays are drawn.
	        Config4 config = null;

	        if (modeCombo.getSelectedIndex() == 0)
		        config = model.getBaseLayer();

            if (modeCombo.getSelectedIndex() == 1)
			{
                config = model.getPrimaryLayer(valueCombo.getSelectedIndex());
            }
            if (modeCombo.getSelectedIndex() == 2)
			{
                config = model.getSecondaryLayer(valueCombo.getSelectedIndex());
            }
            if (modeCombo.getSelectedIndex() == 3)
			{
                // Parses the threshold from the field with 0.0 and the limits 0.0 and 100000.0,
                // then narrows it to float.
                float val1 = (float)NumberParser.parseDouble(valueField, 0.0, 0.0, 100000.0);
                config = model.getThresholdLayer(val1);
            }
            try
            {
                if (config != null)
                {
                    // Marks the layer enabled before adding it.
                    config.enabled = true;

                    chart.addLayer(config, 0);

                }
            }
            catch (Exception e)
			{
                throw e;
			}

			// Overlay failures are printed and skipped, so the main layer still draws.
			if (legendCheckBox.isSelected())
			{
				try
				{
                      chart.addLayer(Checks.create(labels[9]), 0);
				}
				catch (Exception e)
				{
                    e.printStackTrace();
                }
            }
			if (gridCheckBox.isSelected())
			{
				try
				{
                        chart.addLayer(Checks.create(labels[10]), 0);

				}
				catch (Exception e)
				{
                    e.printStackTrace();
                }
            }

            chart.getSettings().setKind(LayerKind.Basemap);
			chart.redraw();

        }
        catch (Exception e)
		{
            ErrorLogger.log(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
			if (updating)
				return;

			valueField.setEnabled(modeCombo.getSelectedIndex() == 3);
            valueCombo.setEnabled(modeCombo.getSelectedIndex() == 1 || modeCombo.getSelectedIndex() == 2);

	        // Only mode and time changes redraw; other item sources just update the enable state.
	        if (e.getSource() == modeCombo)
			{
		        applyLayer();
	        }

			if (e.getSource() == valueCombo)
			{
                applyLayer();
            }
        }
        catch (Exception ex)
		{
            ErrorLogger.log(ex);
        }
    }

    /**
     * The checkboxes, the apply button and Enter in the threshold field all lead here and rebuild
     * the chart the same way.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
			applyLayer();
        }
        catch (Exception ex)
		{
            ErrorLogger.log(ex);
        }
    }


    /**
     * Texts for the checkboxes, labels, mode items, button and overlay names, indexed by position.
     */
    private static final String[] labels;
    static
    {
        String[] array = new String[11];

        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        array[3] = decode("");
        array[4] = decode("");
        array[5] = decode("");
        array[6] = decode("");
        array[7] = decode("");
        array[8] = decode("");
        array[9] = decode("");
        array[10] = decode("");

        labels = array;
    }

    // Decodes a string obfuscated with a repeating five-character XOR key.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;

        while (i < chars.length)
        {
            int key;

            // Chooses one of five constant keys by position modulo 5; applying the same keys again
            // restores the input.
            switch(i % 5)
            {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 27;
                    break;
            }

            chars[i] = (char)(chars[i] ^ key);
            i++;
        }

        // Interned before it is returned.
        return new String(chars).intern();
    }
}
