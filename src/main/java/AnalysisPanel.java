/*
 * Swing control panel that fits a smoothed surface to a chosen data series and writes a derived
 * level into every sample of a dataset. The user picks a series and three of its columns. Any
 * change to these drops the cached surface, and the next plot call rebuilds it lazily through
 * rebuildSurface. plotSurface evaluates the fitted GaussianModel at each sample's x and y, while
 * plotInterpolated takes a distance-weighted average over the table rows. Toggling enable or
 * pressing apply only fires the handler; the sliders and the mode selector are read when a plot
 * method runs.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registers itself as the listener for its own buttons, combos and mode selector, so every UI
 * event is handled by actionPerformed or onChanged.
 */
public class AnalysisPanel extends BoxPanel implements ListSelectionListener, ActionListener, ChangeListener3, Configurable {   
  public ChangeDispatcher getHandler() {
    return handler;
  }
  
  /**
   * Fired with this panel as sender when enable is toggled, when apply is pressed, or when
   * onUpdate is called; exposed through getHandler.
   */
  protected ChangeDispatcher handler = new ChangeDispatcher();
   
  /**
   * Read by both plot methods; when it is unchecked they return without computing, though
   * plotInterpolated first resets its output columns.
   */
  protected JCheckBox enableCheckBox = new JCheckBox(_strings[10]);
  protected ItemComboBox sourceCombo = new ItemComboBox();
  protected JButton refreshButton = new JButton(_strings[14]);
  protected ItemComboBox filterCombo = new ItemComboBox();
  protected ItemComboBox scopeCombo = new ItemComboBox();
  protected ItemComboBox methodCombo = new ItemComboBox();
  protected ParamSlider levelSlider;
  protected ParamSlider limitSlider;
  protected PickModePanel modeSelector;
  /**
   * Created in the constructor through addButton and compared by identity in actionPerformed.
   */
  protected JButton applyButton;
   
  public AnalysisPanel() {
	// constructor
    super(Orientation.Vertical, 3, null);
    // An exception here is logged, and the panel keeps whatever controls were added before it.
    try {
      // initialize controls
      // initialize title
      JLabel analysisTitle = new JLabel(_strings[9]);
      analysisTitle.setBorder(BorderFactory.createRaisedBevelBorder());
      this.addItem(analysisTitle, 0);
      
      this.addGap(12);
      
      // initialize enable checkbox
      this.addItem(enableCheckBox, 0);
      enableCheckBox.addActionListener(this);
      
      // initialize source selectors
      FormLayout sourceLayout = this.addForm(0, _strings[3], 0);
      int row = 0;
      sourceLayout.addRow(row++, new JLabel(_strings[13]), sourceCombo);
      sourceLayout.addRow(row++, new JLabel(" "), refreshButton);
      refreshButton.addActionListener(this);
      sourceLayout.addRow(row++, new JLabel(_strings[12]), filterCombo);
      sourceLayout.addRow(row++, new JLabel(_strings[6]), scopeCombo);
      sourceLayout.addRow(row++, new JLabel(_strings[4]), methodCombo);
      
      // set handlers
      sourceCombo.getListeners().addListener(this);
      filterCombo.getListeners().addListener(this);
      scopeCombo.getListeners().addListener(this);
      methodCombo.getListeners().addListener(this);
      
      // select defaults
      filterCombo.selectItem(_strings[12]);
      scopeCombo.selectItem(_strings[6]);
      methodCombo.selectItem(_strings[1]);
      
      // initialize level slider
      this.levelSlider = new ParamSlider(this, null, _strings[15], 0, 500.0, 0.0, 4000.0);
      addItem(this.levelSlider, 0);
      
      // initialize mode selector
      this.modeSelector = new PickModePanel(Orientation.Vertical, _strings[0], _strings[11], _strings[8], _strings[5]);
      // plotSurface treats selection 1 as interpolation mode and 2 as additive; any other index
      // divides by the limit slider value.
      this.modeSelector.setSelection(1);
      addItem(this.modeSelector, 0);
      this.modeSelector.getListeners().addListener(this);
      
      // initialize limit slider
      this.limitSlider = new ParamSlider(this, null, _strings[7], 0, 10000.0, 100.0, 15000.0);
      addItem(this.limitSlider, 0);
      
      // initialize analysis buttons
      applyButton = addButton(_strings[2], this, 0);
      addTrailingGap(10);
      
      // set fonts
      FontUtil.applyFontToChildren(this, -2, null, true);
      
      // initialize data
      reloadSources();
    } catch (Exception err) {
      ErrorLogger.log(err);
    }
  }
  
  /**
   * Every lookup goes through the application singleton, so reloadSources and refreshOptions read
   * the data store current at call time.
   */
  protected DataStore getSource() {
	return AppContext3.getInstance().getDataStore();
  }
   
  public void plotSurface(Dataset2 dataset, String model) {
    // The stop flag is sampled once on entry; if it is set, each loop exits after its first pass
    // and later samples keep their previous values.
    boolean stop = LoopFlags.stop;
	try {
      // make sure enabled
      if (!this.enableCheckBox.isSelected()) { return; }
	
	  // make sure dataset is valid
      if (dataset == null) { return; }
        
      // make sure surface is valid
      if (this.surface == null) {
        // Rebuilds lazily after an invalidation; if the table is missing or empty the surface
        // stays null and the next check returns.
        this.rebuildSurface();
      }
      if (this.surface == null) {
        return;
      }
      
      // the interpolation model replaces the limit value when selected and not empty
      boolean useInterpolation = false;
      InterpolationLayer interpModel = AppContext3.getInstance().getWorkspace().getInterpolationModel();
      // Interpolation is used only when mode 1 is selected and the workspace model has at least
      // one point; otherwise mode 1 falls back to the limit slider.
      if (modeSelector.getSelection() == 1 && interpModel != null && interpModel.getPointCount() > 0) {
        useInterpolation = true;
      }
      boolean additive = modeSelector.getSelection() == 2;
        
      // set output columns
      SeriesStyle series = dataset.getSeriesStyle();
      series.clear();
      series.addSeries(model, Color.black, 3, MarkerShape.FilledSquare);
      // Both columns are added under the group _strings[17], and the returned indices are used for
      // every per-sample write below.
      int outputColumn = dataset.getColumns().add(_strings[17], model, ColumnType.Float);
      int tempColumn = dataset.getColumns().add(_strings[17], _strings[19], ColumnType.Float);
      
      // clear output
      for (int samplePos = 0; samplePos < dataset.getSampleCount(); samplePos++) {
        // -9999 marks a sample with no computed value; it remains wherever the later loop does not
        // reach, for example when a coordinate column is missing and the method returns.
        dataset.getSample(samplePos).getValues().setFloat(outputColumn, -9999.0F);
        dataset.getSample(samplePos).getValues().setFloat(tempColumn, -9999.0F);
      
        if (stop) break;
      }
        
      // look up the table columns
      this.dataTable.findColumn("");
      this.dataTable.findColumn("");
      this.dataTable.findColumn("");

      // get input x and y sample columns
      if (!dataset.getColumns().contains(_strings[17], _strings[16])) { return; }
      if (!dataset.getColumns().contains(_strings[17], _strings[18])) { return; }
      int sampleXColumn = dataset.getColumns().indexOf(_strings[17], _strings[16]);
      int sampleYColumn = dataset.getColumns().indexOf(_strings[17], _strings[18]);
      // The sliders are read once, so every sample in a run uses the same level and limit.
      double manShot = this.levelSlider.getValue();
      double manRand = this.limitSlider.getValue();
      
      // calculate the output at each sample
      for (int samplePos = 0; samplePos < dataset.getSampleCount(); samplePos++) {
        // get x and y
        SampleValues sampleStore = dataset.getSample(samplePos).getValues();
        double xPos = sampleStore.getDouble(sampleXColumn);
        double yPos = sampleStore.getDouble(sampleYColumn);
        double percentRand = manRand;
        
        // take the divisor from the interpolation model if selected
        if (useInterpolation) {
          // The interpolated value replaces the divisor for each sample, so each sample can have
          // its own limit.
          percentRand = interpModel.interpolate(xPos, yPos);
        }
         
        // calculate correction
        float randTemp = this.surface.evaluate(xPos, yPos);
        double scale = 2000.0;
        // Example: level 500, surface value 0.1 and divisor 100 give 500 - 2000*0.1/100 = 498; a
        // zero divisor gives an infinite or NaN result under double arithmetic, not an exception.
        double waterLevel = manShot - scale*randTemp/percentRand;
        // In additive mode the surface value is added unscaled and the divisor is ignored: 500 +
        // 0.1 = 500.1.
        if (additive) waterLevel = manShot + randTemp;
        
        // set data values
        sampleStore.setDouble(tempColumn, randTemp);
        sampleStore.setDouble(outputColumn, waterLevel);
        
        if (stop) break;
      }
    } catch (Exception err) {
      ErrorLogger.log(err);
	}
  }
  /**
   * Computes the same level as plotSurface, but takes the value from a weighted average of the
   * table rows instead of the fitted model, and ignores the mode selector. It also writes the
   * averaged method-column value into a column named after valueColumn.
   */
  public void plotInterpolated(Dataset2 dataset, String model) {
	boolean stop = LoopFlags.stop;
	try {
	  // make sure dataset is valid
      if (dataset == null) { return; }
        
      // set output columns
      SeriesStyle series = dataset.getSeriesStyle();
      series.clear();
      series.addSeries(model, Color.black, 3, MarkerShape.FilledSquare);
      int outputColumn = dataset.getColumns().add(_strings[17], model, ColumnType.Float);
      int tempColumn = dataset.getColumns().add(_strings[17], _strings[19], ColumnType.Float);
      int riseXColumn = dataset.getColumns().add(_strings[17], this.valueColumn, ColumnType.Float);
      
      // clear output
      for (int samplePos = 0; samplePos < dataset.getSampleCount(); samplePos++) {
        dataset.getSample(samplePos).getValues().setFloat(outputColumn, -9999.0F);
        dataset.getSample(samplePos).getValues().setFloat(tempColumn, -9999.0F);
        dataset.getSample(samplePos).getValues().setFloat(riseXColumn, -9999.0F);
      
        if (stop) { break; }
      }
      
      // make sure enabled
      if (!this.enableCheckBox.isSelected()) { return; }
    
      // make sure we have grid, built from the current selection
      if (this.surface == null) {
        // Only the table that the rebuild produces is used below; the fitted surface is not
        // evaluated here.
        this.rebuildSurface();
      }
      if (this.dataTable == null) { return; }
      if (this.dataTable.getRowCount() < 1) { return; }
        
      // find columns for interpolation
      int digXColumn = this.dataTable.findColumn("");
      int digYColumn = this.dataTable.findColumn("");
      int digWColumn = this.dataTable.findColumn("");
      int riseWColumn = this.dataTable.findColumn(this.valueColumn);

      // get input x and y sample columns
      if (!dataset.getColumns().contains(_strings[17], _strings[16])) { return; }
      if (!dataset.getColumns().contains(_strings[17], _strings[18])) { return; }
      int sampleXColumn = dataset.getColumns().indexOf(_strings[17], _strings[16]);
      int sampleYColumn = dataset.getColumns().indexOf(_strings[17], _strings[18]);
      double manShot = this.levelSlider.getValue();
      double manRand = this.limitSlider.getValue();
      
      // calculate the output at each sample
      for (int samplePos = 0; samplePos < dataset.getSampleCount(); samplePos++) {
        // get x and y
        SampleValues sampleStore = dataset.getSample(samplePos).getValues();
        double xPos = sampleStore.getDouble(sampleXColumn);
        double yPos = sampleStore.getDouble(sampleYColumn);
        double percentRand = manRand;
        
        // weighted average over the table rows, weight = (1 / (1 + dx^2 + dy^2))^2
        double sumWeight = 1E-60;
        double valRand = 0;
        double valRise = 0;
        for (int gridPos = 0; gridPos < this.dataTable.getRowCount(); gridPos++) {
          // get each component of the equation
          double difX = xPos - this.dataTable.getCell(gridPos, digXColumn);
          double difY = yPos - this.dataTable.getCell(gridPos, digYColumn);

          double posRand = this.dataTable.getCell(gridPos, digWColumn);
          double posRiseX = this.dataTable.getCell(gridPos, riseWColumn);
          
          // calculate weight of the point
          double xPart = difX*difX;
          double yPart = difY*difY;
          double genPart = 1 + xPart + yPart;
          double weight = 1/genPart;
          // Example: a row 1 unit away in both x and y gives 1/(1+1+1) = 1/3, squared to 1/9,
          // while a row at the sample itself weighs 1, so the nearest rows dominate.
          weight = weight * weight;
		  
		  // accumulate equation
          valRise += posRiseX*weight;
		  valRand += posRand*weight;
          sumWeight += weight;
          
          if (stop) break;
        }
      
        // weighted averages
        valRise = valRise/sumWeight;
        valRand = valRand/sumWeight;
         
        // calculate correction
        double scale = 2000.0;
        // Same formula as plotSurface, with the averaged value in place of the surface value; the
        // limit slider is always the divisor here.
        double waterLevel = manShot - scale*valRand/percentRand;
          
        // set data values
        sampleStore.setDouble(riseXColumn, valRise);
        sampleStore.setDouble(tempColumn, valRand);
        sampleStore.setDouble(outputColumn, waterLevel);
        
        if (stop) break;
      }
    } catch (Exception err) {
      ErrorLogger.log(err);
	}
  }
  
  /**
   * Rebuilds the table and the GaussianModel from the current combo selections. Both fields are
   * cleared first, so a missing or empty table leaves the surface null and the next plot call
   * tries again.
   */
  protected void rebuildSurface() {
    boolean stop = LoopFlags.stop;
	try {
      // make sure the surface doesn't exist
      this.surface = null;
      this.dataTable = null;
      
      // get the parameters for the table
      String dataseries = this.sourceCombo.getSelectedValue();
      String filter = this.filterCombo.getSelectedValue();
      String groupName = this.scopeCombo.getSelectedValue();
      // Stored so plotInterpolated can name its extra column and look up the matching table
      // column.
      this.valueColumn = this.methodCombo.getSelectedValue();

      // build the source table
      this.dataTable = GridBuilder.buildTable(dataseries, filter, groupName, this.valueColumn);
      if (this.dataTable == null) { return; }
      int rowCount = this.dataTable.getRowCount();
      if (rowCount < 1) { return; }
      
      // get columns in table
      int digXColumn = this.dataTable.findColumn("");
      int digYColumn = this.dataTable.findColumn("");
      int digWColumn = this.dataTable.findColumn("");
      
      // extract sample data
      double[] digXArray = new double[rowCount];
      double[] digYArray = new double[rowCount];
      double[] digWArray = new double[rowCount];
          
      // add each item
      for (int surfacePos = 0; surfacePos < rowCount; surfacePos++) {
        digXArray[surfacePos] = this.dataTable.getCell(surfacePos, digXColumn);
        digYArray[surfacePos] = this.dataTable.getCell(surfacePos, digYColumn);
        digWArray[surfacePos] = this.dataTable.getCell(surfacePos, digWColumn);
        
        if (stop) break;
      }
          
      // set surface
      this.surface = new GaussianModel();
      this.surface.setPoints(digXArray, digYArray, digWArray);
          
      // build surface
      double cutoff = 200.0;
      // The extended-range setting raises the cutoff passed to build from 200 to 500; smoothing is
      // switched on before the build.
      if (AppContext3.getInstance().isExtendedRange()) cutoff = 500.0;
      this.surface.smooth = true;
      double maxSigma = 2000.0;
      this.surface.build(maxSigma, cutoff, true);
    } catch (Exception err) {
      ErrorLogger.log(err);
	}
  }
  
  // data members
  protected DataTable dataTable;
  protected String valueColumn;
  /**
   * Cached fit; set to null by any source or column change so the next plot rebuilds it.
   */
  protected GaussianModel surface;
  
  /**
   * Drops the cached surface, refills the source list from the data store, then repopulates the
   * column combos for whatever series is now selected.
   */
  public void reloadSources() {
	try {
	  // get a list of each data series
      this.surface = null;
      ArrayList dataSeries = getSource().getNames();
        
      // set the source of the list selections
      this.sourceCombo.setItems(dataSeries);
      this.refreshOptions();
	} catch (Exception err) {
      ErrorLogger.log(err);
	}
  }
  public void refreshOptions() {
	try {
	  // get the selected item
      String tableName = this.sourceCombo.getSelectedValue();
      // With no series selected, the column combos keep their previous items.
      if (tableName == null) { return; }
      if (tableName.length() < 1) { return; }
        
      // get the columns of the series
      ArrayList columnNames = getSource().getColumnNames(tableName);
          
      // set the items in the combo boxes
      this.filterCombo.setItems(columnNames);
      this.scopeCombo.setItems(columnNames);
      this.methodCombo.setItems(columnNames);
        
      this.surface = null;
	} catch (Exception err) {
      ErrorLogger.log(err);
	}
  }
  /**
   * Forwards the update to the handler with this panel as sender, whatever the original sender
   * was.
   */
  public void onUpdate(Object sender) {
	try {
	  this.handler.fire(this, null);
	} catch (Exception err) {
      ErrorLogger.log(err);
	}
  }
  @Override
  public void valueChanged(ListSelectionEvent event) {
    // do nothing
  }
  @Override
  public void actionPerformed(ActionEvent event) {
	try {
	  // handle refresh button
      if (event.getSource() == this.refreshButton) {
        this.reloadSources();
        return;
      }
      
      // handle enable button
      if (event.getSource() == this.enableCheckBox) {
        this.handler.fire(this, null);
        return;
      }
    
      // handle apply button
      if (event.getSource() != this.applyButton) {
        return;
      }
    
	  // notify listeners
      this.handler.fire(this, null);
    } catch (Exception err) {
      ErrorLogger.log(err);
    }
  }
  /**
   * Invalidates the cached surface when the source or a column combo changes; other senders, such
   * as the mode selector, change nothing here because the mode is read at plot time.
   */
  public void onChanged(Object sender, Object item) {
	try {
	  // handle source selection
      if (sender == this.sourceCombo) {
        // A new series first gets its own column lists before the surface is dropped.
        this.refreshOptions();
        this.surface = null;
        return;
      }
  
      // handle column changes
      if (sender == this.filterCombo || sender == this.scopeCombo || sender == this.methodCombo) {
        this.surface = null;
        return;
      }
    } catch (Exception err) {
	  ErrorLogger.log(err);
    }
  }
  
  // strings
  private static final String[] _strings;
  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", ""
    };
    // Twenty slots, matching indices 0 to 19 used above; the static block runs at class
    // initialization, before any instance field reads the array.
    String[] parts = new String[20];
    for (int partPos = 0; partPos < encoded.length; partPos++) {
      char[] val = encoded[partPos].toCharArray();
      int charPos = 0;
      // each character is XOR-ed with a key cycling over five positions
      while (charPos < val.length) {
        int key;
        switch (charPos % 5) {
          case 0:
            key = 80;
            break;
          case 1:
            key = 112;
            break;
          case 2:
            key = 41;
            break;
          case 3:
            key = 11;
            break;
          default:
            key = 32;
            break;
        }
        val[charPos] = (char) (val[charPos] ^ key);
        charPos++;
      }
      // Each result is interned, so equal labels share one instance.
      parts[partPos] = new String(val).intern();
    }
    _strings = parts;
  }
}
