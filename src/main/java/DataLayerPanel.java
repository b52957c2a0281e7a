/*
 * Lets the user choose which forward-model map a chart shows, plus optional label and boundary
 * overlay layers. A basemap combo picks one of five map kinds. Depending on the kind, either a
 * combo of depth values or a numeric text field supplies the parameter. Every control change ends
 * in applySelection, which clears the chart and rebuilds its layers from the forward model held by
 * AppContext3. refreshValues fills the depth combo from the current model, and suppressEvents lets
 * a caller block redraws triggered by combo item events.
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

public class DataLayerPanel extends BoxPanel implements ActionListener, ItemListener {

    public ChartPanel chartPanel;

    public JComboBox<String> basemapCombo = new JComboBox<String>();

    public JComboBox<String> valueCombo = new JComboBox<String>();

    public JTextField valueField = new JTextField("");

    public JCheckBox labelsCheck = new JCheckBox(strings[2]);

    public JCheckBox boundaryCheck = new JCheckBox(strings[7]);

    public JButton applyButton;

    /**
     * When true, itemStateChanged returns at once. Action events from the field, the checkboxes
     * and the button still redraw.
     */
    public boolean suppressEvents = false;

    final TomoEikonal3DWidget widget;

    public DataLayerPanel(TomoEikonal3DWidget widget, final boolean bVertical) {
        super(Orientation.Vertical, 0, null);

        this.widget = widget;

        try {
            final BoxPanel formPanel = addSubPanel(0, null, 0);

            formPanel.addComponent(basemapCombo, 0);

            formPanel.addComponent(new JLabel(strings[5]), 0);

            formPanel.addComponent(valueCombo, 2);

            formPanel.addComponent(new JLabel(strings[9]), 0);

            formPanel.addComponent(valueField, 2);

            basemapCombo.addItem(strings[1]);

            basemapCombo.addItem(strings[8]);

            basemapCombo.addItem(strings[6]);

            basemapCombo.addItem(strings[0]);

            basemapCombo.addItem(strings[3]);

            // The first entry is selected before any listener is attached, so building the panel
            // triggers no redraw.
            basemapCombo.setSelectedIndex(0);

            basemapCombo.addItemListener(this);

            valueCombo.addItemListener(this);

            valueField.addActionListener(this);

            final int selectedIndex = basemapCombo.getSelectedIndex();

            // Positions 3 and 4 take a typed number and positions 1 and 2 take a listed depth,
            // matching the branches in applySelection. At position 0 both inputs start disabled.
            valueField.setEnabled(selectedIndex == 3 || selectedIndex == 4);

            valueCombo.setEnabled(basemapCombo.getSelectedIndex() == 1 || basemapCombo.getSelectedIndex() == 2);

            final BoxPanel optionsPanel = addSubPanel(0, null, 0);

            optionsPanel.addComponent(boundaryCheck, 0);

            boundaryCheck.addActionListener(this);

            optionsPanel.addComponent(labelsCheck, 0);

            labelsCheck.addActionListener(this);

            applyButton = optionsPanel.addButton(strings[4], this, 0);

            optionsPanel.addGap(10);

            FontUtil.applyFontToChildren(formPanel, -2, null, true);

            FontUtil.applyFontToChildren(optionsPanel, -2, null, true);

            // Create chart
            chartPanel = new ChartPanel(true);
            chartPanel.setAxisOptions(true, true);
            chartPanel.setToolOptions(true, true);
            addComponent(chartPanel,10);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Adds one entry per z level, computed as origin plus index times spacing, so origin 0,
     * spacing 2.5 and three levels give 0.0, 2.5 and 5.0. The combo is emptied first, so a missing
     * model leaves it empty. With zero levels, selecting index 0 throws and the exception is
     * logged. A nonzero ModelType.mode stops after the first entry.
     */
    public void refreshValues() {
        final int messageCount = ModelType.mode;

        try {
            final ForwardModel forwardModel = AppContext3.getInstance().getForwardModel();
            valueCombo.removeAllItems();

            if (forwardModel == null) {
                return;
            }

            for (int i = 0; i < forwardModel.getZCount(); ++i) {
                final double zValue = forwardModel.getZOrigin() + i * forwardModel.getZSpacing();
                valueCombo.addItem(Double.toString(zValue));

                if (messageCount != 0) {
                    break;
                }
            }

            valueCombo.setSelectedIndex(0);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Clears every layer first so each call rebuilds the chart from scratch, and with no model the
     * chart is refreshed empty. One basemap branch applies per combo position. Positions 1 and 2
     * pass the depth combo's index, and positions 3 and 4 pass the number parsed from the text
     * field, narrowed to float.
     */
    public void applySelection() {
        try {
            final ForwardModel forwardModel = AppContext3.getInstance().getForwardModel();

            final Chart chart = chartPanel.getChart();

            chart.clearLayers();

            if (forwardModel == null) {
                chart.refresh();
                return;
            }

            Config4 basemap = null;
            if (basemapCombo.getSelectedIndex() == 0) {
                basemap = forwardModel.getDefaultMap();
            }

            if (basemapCombo.getSelectedIndex() == 1) {
                basemap = forwardModel.getIndexedMap(valueCombo.getSelectedIndex());
            }

            if (basemapCombo.getSelectedIndex() == 2) {
                basemap = forwardModel.getIndexedRangeMap(valueCombo.getSelectedIndex());
            }

            if (basemapCombo.getSelectedIndex() == 3) {
                final double zValue = NumberParser.parse(valueField, 0.0, 0.0, 100000.0);
                basemap = forwardModel.getValueRangeMap((float) zValue);
            }

            if (basemapCombo.getSelectedIndex() == 4) {
                final double zValue = NumberParser.parse(valueField, 0.0, 0.0, 100000.0);
                basemap = forwardModel.getValueMap((float) zValue);
            }

            if (basemap != null) {
                basemap.visible = true;
                chart.addLayer(basemap, 0);
            }

            // Each overlay loads inside its own try, so a failed load is printed and skipped
            // without stopping the basemap or the other overlay.
            if (labelsCheck.isSelected()) {
                try {
                    chart.addLayer(Checks.loadLayer(strings[10]), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (boundaryCheck.isSelected()) {
                try {
                    Config4 boundary = (Checks.loadLayer(strings[11]));
                    chart.addLayer(boundary, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Update
            chart.getLayers().select(LayerKind.Basemap);
            chart.refresh();

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Recomputes which parameter input is enabled on every item event, then redraws for events
     * from either combo. A JComboBox sends both a deselect and a select event for one change, so a
     * single pick runs applySelection twice.
     */
    @Override
    public void itemStateChanged(final ItemEvent e) {

        try {
            if(suppressEvents) {
                return;
            }            
            final int selectedIndex = basemapCombo.getSelectedIndex();            
            this.valueField.setEnabled(selectedIndex == 3 || selectedIndex == 4);

            valueCombo.setEnabled(basemapCombo.getSelectedIndex() == 1 || basemapCombo.getSelectedIndex() == 2);             

            if(e.getSource() == this.basemapCombo) {
                applySelection();
            }        

            if(e.getSource() == this.valueCombo) {
                applySelection();
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Enter in the value field, both checkboxes and the apply button all land here and redraw with
     * the current settings.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {

        try{
            applySelection();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Basemap combo positions 0 to 4 use indices 1, 8, 6, 0 and 3 in that order. Indices 10 and 11
     * are the names passed to Checks.loadLayer, and the rest are control labels.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-masked with a repeating five-value key
    private static String decode(String encoded) {
        // Each character is XORed with the mask for its index modulo 5, so index 6 uses the case-1
        // mask, and the result is then interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 31;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
