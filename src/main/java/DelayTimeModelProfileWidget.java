/*
 * Builds a horizontal split pane with profile controls, a chart and a measuring tool on the left
 * and a grid of delay layers on the right. The constructor builds the controls, sizes the grid
 * from profileCount, shows as many layers as the combo's selected index plus one, loads profile
 * keys, draws the chart and then attaches the measuring tool. Combo, checkbox and button events
 * either reload the keys or redraw through refreshLayers. Each finished measurement goes to one
 * visible layer through advanceSample, and currentIndex moves through those layers in turn.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class DelayTimeModelProfileWidget extends JSplitPane implements ChangeListener3, ActionListener,
ItemListener, EventHandler
{
   /**
    * Filled by the static block, which runs before any instance is built, so the field
    * initializers below can already index into it.
    */
   private static final String[] strings;
   protected JRadioButton defaultModeButton = new JRadioButton(strings[7]);
   protected JRadioButton customModeButton = new JRadioButton(strings[5]);
   protected ButtonGroup modeGroup = new ButtonGroup();
   protected ItemComboBox profileChooser = new ItemComboBox();
   protected JButton refreshButton;
   protected JButton actionButton;
   protected ChartPanel mapWidget;
   protected PanelGrid layerSet;
   protected MeasureTool delayModel = new MeasureTool();
   protected JRadioButton primaryOption = new JRadioButton(strings[3]);
   protected JRadioButton secondaryOption = new JRadioButton(strings[2]);
   protected ButtonGroup optionGroup = new ButtonGroup();
   protected JTextField valueField = new JTextField(strings[4]);
   /**
    * The combo gets entries 1 to profileCount, so the selected index plus one never exceeds this
    * count, which also sizes the layer grid.
    */
   protected int profileCount = 4;
   /**
    * Index of the layer that gets the next measured sample. It is reset to 0 whenever the number
    * of visible layers changes.
    */
   protected int currentIndex = 0;
   protected JComboBox<String> profileCombo = new JComboBox<String>();
   protected JCheckBox toggleCheck = new JCheckBox(strings[6]);
   
   @Override
   public String getTitle()
      { return strings[8]; }
   @Override
   public String getHelpKey()
      { return strings[0]; }
   @Override
   public String getIconName()
      { return strings[1]; }
   @Override
   public boolean isClosable()
      { return true; }
   
   public DelayTimeModelProfileWidget()
   {
      super(JSplitPane.HORIZONTAL_SPLIT);
      try
      {
         this.setLeftComponent(buildControls());
         // The grid is created after buildControls, so that method must not cause any event
         // handler to touch layerSet.
         layerSet = new PanelGrid(profileCount);
         this.setRightComponent(layerSet);
         // With the default selected index of 2, three layers are shown.
         layerSet.setVisibleCount(profileCombo.getSelectedIndex() + 1);
         loadProfiles();
         refreshLayers();
         delayModel.lineOnly = false;
         delayModel.addListener(this);
         // The listener is attached before the tool is installed, so every change from the
         // installed tool reaches onChanged.
         mapWidget.getChart().setMeasureTool(delayModel);
         mapWidget.getChart().updateView();
      }
      catch (Exception e)
         { ErrorLogger.log(e); }
   }
   
   protected JComponent buildControls()
   {
      try
      {
         BoxPanel tapDetails = new BoxPanel(Orientation.Vertical, 0, null);
         for (int i = 1; i <= profileCount; i++)
            profileCombo.addItem(Integer.toString(i) + strings[10]);
         // Index 2 selects the third entry. It is set before the listener is added on the next
         // line, so no itemStateChanged fires while layerSet is still null.
         profileCombo.setSelectedIndex(2);
         profileCombo.addItemListener(this);
         tapDetails.addComponent(profileCombo, 0);
         tapDetails.addComponent(toggleCheck, 0);
         toggleCheck.setSelected(true);
         toggleCheck.addActionListener(this);
         
         FormLayout details = tapDetails.addForm(3, strings[9], 0);
         int i = 0;
         details.addRow(i, primaryOption, secondaryOption);
         i++;
         details.addRow(i, new JLabel(strings[15]), valueField);
         i++;
         optionGroup.add(primaryOption);
         optionGroup.add(secondaryOption);
         // This selection is later passed to applySample as a boolean flag.
         secondaryOption.setSelected(true);
         
         BoxPanel controlPanel = tapDetails.addSection(0, strings[13], 0);
         controlPanel.addComponent(defaultModeButton, 0);
         controlPanel.addComponent(customModeButton, 0);
         controlPanel.addComponent(profileChooser, 0);
         refreshButton = controlPanel.addButton(strings[12], this, 0);
         actionButton = controlPanel.addButton(strings[14], this, 0);
         profileChooser.selectItem(strings[11]);
         // The chooser stays disabled until custom mode is chosen. actionPerformed enables it.
         profileChooser.setEnabled(false);
         // Chooser selections reach this widget through onChanged, which redraws the chart.
         profileChooser.getListeners().add(this);
         modeGroup.add(defaultModeButton);
         modeGroup.add(customModeButton);
         defaultModeButton.setSelected(true);
         defaultModeButton.addActionListener(this);
         customModeButton.addActionListener(this);
         
         // mapWidget is added after this call, so it is not among the children present when the
         // font change is applied.
         FontUtil.applyFontToChildren(tapDetails, -2, null, true);
         
         mapWidget = new ChartPanel(true);
         mapWidget.setControlsVisible(false, false);
         tapDetails.addComponent(mapWidget, 10);
         
         return tapDetails;
      }
      catch (Exception e)
         { ErrorLogger.log(e); }
      // Reached only after an exception has been logged. The caller then passes null to
      // setLeftComponent.
      return null;
   }
   
   protected void refreshLayers()
   {
      try
      {
         System.out.println(strings[18]);
         Chart layerView = mapWidget.getChart();
         // The caption is cleared on every redraw and set again only in custom mode.
         mapWidget.setCaption("");
         layerView.clearSeries();
         ChartSeries series;
         // The mode buttons share one ButtonGroup, so at most one of this block and the next runs.
         if (defaultModeButton.isSelected())
         {
            series = Checks.createSeries(strings[17]);
            series.markerShape = MarkerShape.FilledSquare;
            layerView.addSeries(series, -9999);
            series = Checks.createSeries(strings[16]);
            series.markerShape = MarkerShape.FilledSquare;
            layerView.addSeries(series, -9999);
         }
         if (customModeButton.isSelected())
         {
            String key = profileChooser.getSelectedValue();
            mapWidget.setCaption(key);
            layerView.addSeries(Checks.createProfileSeries(strings[17], key), -9999);
            layerView.addSeries(Checks.createProfileSeries(strings[16], key), -9999);
         }
         // The bound is inclusive: a selected index of 2 adds layers 0, 1 and 2, matching the
         // visible count of index plus one.
         for (int i = 0; i <= profileCombo.getSelectedIndex(); i++)
         {
            DelayLayer panel = (DelayLayer)layerSet.models.get(i);
            layerView.addLayer(panel, DelayLayer.DRAW_ORDER);
         }
         layerView.getOptions().setLayerKind(LayerKind.Basemap);
         layerView.rebuild();
      }
      catch (Exception e)
         { ErrorLogger.log(e); }
   }
   
   protected void loadProfiles()
   {
      try
      {
         ArrayList<String> keys = Checks.getProfileKeys();
         profileChooser.setItems(keys);
      }
      catch (Exception e)
         { ErrorLogger.log(e); }
   }
   
   @Override
   public void itemStateChanged(ItemEvent e)
   {
      try
      {
         // Only combo changes are handled here, since this listener is registered on the combo
         // alone.
         if (e.getSource() != profileCombo)
            return;
         // Sampling starts again at the first layer when the number of visible layers changes.
         currentIndex = 0;
         layerSet.setVisibleCount(profileCombo.getSelectedIndex() + 1);
         refreshLayers();
      }
      catch (Exception ex)
         { ErrorLogger.log(ex); }
   }
   
   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         AppContext3.beginAction();
         // After this step the source cannot match any later branch, so the checkbox only enables
         // or disables all layers.
         if (e.getSource() == toggleCheck)
            layerSet.setAllEnabled(toggleCheck.isSelected());
         
         if (e.getSource() == refreshButton)
         {
            // This reloads the chooser items without redrawing. The return skips the mode handling
            // below.
            loadProfiles();
            return;
         }
         
         if (defaultModeButton == e.getSource() || customModeButton == e.getSource() || actionButton == e.getSource())
         {
            // The chooser can be used only in custom mode. Every mode change or press of the
            // action button also redraws.
            profileChooser.setEnabled(customModeButton.isSelected());
            refreshLayers();
            return;
         }
      }
      catch (Exception ex)
         { ErrorLogger.log(ex); }
   }
   
   // Applies the measured sample to the next visible layer, cycling through them.
   protected void advanceSample()
   {
      try
      {
         while (currentIndex < 0)
            currentIndex++;
         // The index wraps around. With selected index 2, after layer 2 gets a sample currentIndex
         // becomes 3, and the next call sets it back to 0.
         if (currentIndex > profileCombo.getSelectedIndex())
            currentIndex = 0;
         DelayLayer panel = layerSet.models.get(currentIndex);
         double x = NumberParser.parseDouble(valueField, 100.0, 1.0, 10000.0);
         // The measured start and current time and level are passed together with the option
         // choice and the parsed field value.
         panel.applySample(delayModel.startTime, delayModel.startLevel, delayModel.currentTime, delayModel.currentLevel,
         secondaryOption.isSelected(), x);
         // The layer's own chart in the grid is rebuilt first, then the main chart redraws with
         // the updated layer.
         layerSet.panels.get(currentIndex).getChart().rebuild();
         refreshLayers();
         currentIndex++;
      }
      catch (Exception e)
         { ErrorLogger.log(e); }
   }
   
   public void onChanged(Object source, Object arg)
   {
      try
      {
         if (source == delayModel)
         {
            // Changes while dragging or clicking are ignored. Only a finished measurement is
            // applied.
            if (delayModel.dragging)
               return;
            if (delayModel.click)
               return;
            advanceSample();
         }
         // This is a separate check, not an else, so it runs whatever the first check found.
         if (source == profileChooser)
            refreshLayers();
      }
      catch (Exception e)
         { ErrorLogger.log(e); }
   }
   
   static
   {
      // Each entry is decoded by XOR with a repeating five-value key.
      String[] values = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
      for (int i = 0; i < values.length; i++)
      {
         char[] buf = values[i].toCharArray();
         for (int j = 0; j < buf.length; j++)
         {
            int key;
            // The position within the string, taken modulo 5, picks which of the five key values
            // is combined with the character.
            switch (j % 5)
            {
            case 0:
               key = 116;
               break;
            case 1:
               key = 108;
               break;
            case 2:
               key = 81;
               break;
            case 3:
               key = 10;
               break;
            default:
               key = 126;
               break;
            }
            buf[j] = (char)(buf[j] ^ key);
         }
         // Each decoded string is interned and stored back in place before the whole array is
         // published to the static field.
         values[i] = new String(buf).intern();
      }
      strings = values;
   }
   
}
