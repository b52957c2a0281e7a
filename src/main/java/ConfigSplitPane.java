/*
 * Builds a horizontal split pane with axis and filter controls on the left and a chart of one
 * table from a DataStore on the right. The constructor lays out the controls, then calls
 * reloadData, which fills the four combo boxes with the table's column names. The apply button
 * runs applyChanges, which clears the chart, formats a query from the chosen columns, optionally
 * limited to a min/max range on a filter column, and plots the result as one series. Mouse presses
 * on the chart come back through onChanged, which turns the pixel into a point index and passes it
 * to Dispatcher.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class ConfigSplitPane extends JSplitPane implements ActionListener, ChangeListener3 
{
	/**
	 * Label and query texts used by the widgets and by applyChanges; the static block fills it
	 * before any instance field initializer reads it.
	 */
	private static final String[] strings;
	
	// Decodes the string table
	static 
	{
		// Twenty slots; the loop below fills indices 0 through 19 once each, in order.
		String[] buffer = new String[20]; 
		
		// step starts at -1, so the default branch stores slot 0 first; each case then stores its
		// slot and moves index and step on by one, and case 18 stores slot 19 and leaves the loop.
		decoding:
		for (int index = 0, step = -1;;) {
			char[] chars = "".toCharArray();
			// Each char is XORed with a key picked by its position modulo 5, so positions 0, 5, 10
			// and so on share one key.
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0: key = 27; break;
				case 1: key = 126; break;
				case 2: key = 4; break;
				case 3: key = 126; break;
				default: key = 13; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			String cur = new String(chars).intern();
			switch (step) {
		case 0: buffer[index] = cur;
			step = 1;
			index = 2;
			continue;
		case 1: buffer[index] = cur;
			step = 2;
			index = 3;
			continue;
		case 2: buffer[index] = cur;
			step = 3;
			index = 4;
			continue;
		case 3: buffer[index] = cur;
			step = 4;
			index = 5;
			continue;
		case 4: buffer[index] = cur;
			step = 5;
			index = 6;
			continue;
		case 5: buffer[index] = cur;
			step = 6;
			index = 7;
			continue;
		case 6: buffer[index] = cur;
			step = 7;
			index = 8;
			continue;
		case 7: buffer[index] = cur;
			step = 8;
			index = 9;
			continue;
		case 8: buffer[index] = cur;
			step = 9;
			index = 10;
			continue;
		case 9: buffer[index] = cur;
			step = 10;
			index = 11;
			continue;
		case 10: buffer[index] = cur;
			step = 11;
			index = 12;
			continue;
		case 11: buffer[index] = cur;
			step = 12;
			index = 13;
			continue;
		case 12: buffer[index] = cur;
			step = 13;
			index = 14;
			continue;
		case 13: buffer[index] = cur;
			step = 14;
			index = 15;
			continue;
		case 14: buffer[index] = cur;
			step = 15;
			index = 16;
			continue;
		case 15: buffer[index] = cur;
			step = 16;
			index = 17;
			continue;
		case 16: buffer[index] = cur;
			step = 17;
			index = 18;
			continue;
		case 17: buffer[index] = cur;
			step = 18;
			index = 19;
			continue;
		case 18:buffer[index] = cur;
			break decoding;
			
		default:
			buffer[index] = cur;
			step = 0;
			index = 1;
			continue;
			}
		}
		strings = buffer;
	}
	
	/**
	 * True when symbol equals either of two table entries, ignoring case; set only in the
	 * constructor.
	 */
	protected boolean hasSpecialFlag = false;
	
	protected AppState2 options;
	protected DataStore provider;
	
	/**
	 * Column names from the last reloadData, shared by all four combo boxes.
	 */
	protected ArrayList<String> dataRows = null;
	/**
	 * Table from the last query in applyChanges; reset to null when that method fails.
	 */
	protected DataTable result = null;
	/**
	 * Series now plotted; it stays null until applyChanges gets far enough to build it, and
	 * onChanged ignores presses while it is null.
	 */
	protected ChartSeries chart;
	
	protected ChartPanel chartHost = new ChartPanel(false);
	/**
	 * Added to the chart in applyChanges with this pane as its listener; onChanged reads its
	 * pixelX and pixelY.
	 */
	protected MousePressListener selection = new MousePressListener(1);
	
	protected Selection leftPanel = new Selection();
	
	protected ItemComboBox xAxisBox = new ItemComboBox();
	protected ItemComboBox yAxisBox = new ItemComboBox();
	protected ItemComboBox zAxisBox = new ItemComboBox();
	
	protected JButton refreshButton = new JButton(strings[8]);
	protected JButton applyButton = new JButton(strings[4]);
	protected JCheckBox basemapCheck = new JCheckBox(strings[3]);
	
	protected JCheckBox rangeCheck = new JCheckBox(strings[7]);
	protected ItemComboBox filterBox = new ItemComboBox();
	protected JTextField minField = new JTextField(strings[6]);
	protected JTextField maxField = new JTextField(strings[1]);
	
	public String symbol;
	
	/**
	 * Exceptions are logged rather than thrown, so a failing source still yields a pane, possibly
	 * with empty combo boxes.
	 */
	public ConfigSplitPane(DataStore source, String symbol, AppState2 options) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			this.provider = source;
			this.options = options;
			this.symbol = symbol;
			// A null symbol throws here; the exception is caught below, and the pane is left
			// without either component.
			this.hasSpecialFlag = symbol.equalsIgnoreCase(strings[0]) || symbol.equalsIgnoreCase(strings[5]);
			
			setRightComponent(chartHost);
			setLeftComponent(leftPanel);
	
			leftPanel.addPanel(strings[2], buildMainPanel());
	
			// Runs after buildMainPanel has attached this pane to the axis boxes; onChanged
			// returns at once for those senders.
			reloadData();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Range-filter section: a checkbox, the filter column combo, then the min and max fields side
	 * by side. Returns null if building fails.
	 */
	protected JComponent buildSettingsPanel() {
		try {
			BoxPanel p = new BoxPanel(Orientation.Vertical, 0, strings[17]);
			
			p.addComponent(rangeCheck, 0);
			// Off by default, so applyChanges runs the unfiltered query until the user ticks it.
			rangeCheck.setSelected(false);
			
			BoxPanel p2 = p.addBox(Orientation.Horizontal, 0, null, 0);
			p2.addLabel(strings[18], 2, 0);
			p2.addComponent(filterBox, 10);
	
			p.addLabel(strings[19], 2, 0);
			
			BoxPanel p3 = p.addBox(Orientation.Horizontal, 0, null, 0);
			p3.addComponent(minField, 10);
			p3.addLabel(strings[16], 2, 0);
			p3.addComponent(maxField, 10);
			
			FontUtil.applyFontToChildren(p, -2, null, true);
			return p;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}
	
	/**
	 * Stacks the refresh button, the x/y/z axis form, the range settings, the basemap checkbox and
	 * the apply button. Returns null on failure.
	 */
	protected JComponent buildMainPanel() {
		try {
			xAxisBox.getListeners().add(this);
			yAxisBox.getListeners().add(this);
			zAxisBox.getListeners().add(this);
			
			BoxPanel mainPanel1 = new BoxPanel(Orientation.Vertical, 3, null);
			
			mainPanel1.addComponent(refreshButton, 0);
			refreshButton.addActionListener(this);
			
			FormLayout axisPanel = mainPanel1.addForm(0, strings[11], 0);
			
			axisPanel.addCell(new JLabel(strings[12]), 0, 0, 1, 0);
			axisPanel.addCell(xAxisBox, 0, 1, 1, 10);
			
			axisPanel.addCell(new JLabel(strings[9]), 1, 0, 1, 0);
			axisPanel.addCell(yAxisBox, 1, 1, 1, 10);
	
			axisPanel.addCell(new JLabel(strings[10]), 2, 0, 1, 0);
			axisPanel.addCell(zAxisBox, 2, 1, 1, 10);
			
			FontUtil.applyFontToChildren(axisPanel, -2, null, true);
			
			// buildSettingsPanel returns null if it fails.
			mainPanel1.addComponent(buildSettingsPanel(), 0);
			
			mainPanel1.addComponent(basemapCheck, 0);
			mainPanel1.addComponent(applyButton, 0);
			applyButton.addActionListener(this);
			
			mainPanel1.addSpacing(10);
	
			return mainPanel1;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == refreshButton) {
				reloadData();
			} 
			else if (e.getSource() == applyButton) {
				applyChanges();
			} 
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	
	@Override
	public void onChanged(Object sender, Object data) {
		try {
			if (sender != selection) return;
			
			if (chart != null) {
				// Maps the press position to the index of a point in the series.
				int index = chart.indexAt(selection.pixelX, selection.pixelY);
				
				// For a symbol equal to the first table entry, the index goes to selectPrimary
				// and, with DebugFlags off, stops there; other symbols go to selectSecondary.
				if (symbol.equalsIgnoreCase(strings[0])) {
					Dispatcher.selectPrimary(this, index);
					if (!DebugFlags.enabled) return;
				}
				Dispatcher.selectSecondary(this, index);	
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	
	/**
	 * Rebuilds the chart from the current selections: clear, query, new series, autoscale, redraw,
	 * then attach click handling.
	 */
	protected void applyChanges() {
		boolean debug = DebugFlags.enabled;
		try {
			// Cleared first, so a failure partway through leaves chart null and onChanged ignores
			// presses.
			chart = null;
			result = null;
			
			// Start by clearing the chart
			
			Chart chartControl = chartHost.getChart();
			chartControl.clearSeries();
			chartControl.resetAxes();
			
			// With no columns loaded there is nothing to plot, so the chart stays empty.
			if (xAxisBox.getItemCount() < 1) return;
			
			String xAxis = xAxisBox.getSelectedValue();
			String yAxis = yAxisBox.getSelectedValue();
			String zAxis = zAxisBox.getSelectedValue();
			
			chartHost.setXAxisLabel(xAxis);
			chartHost.setYAxisLabel(yAxis);
			chartHost.setZAxisLabel(zAxis);
			
			String sql;
			
			boolean ranged = rangeCheck.isSelected();
			if (ranged) {
					String filterColumn = filterBox.getSelectedValue();
					
					double min = NumberParser.parseField(minField, -9998, -1e50, 1e50);
					// The parsed min is passed as the lower-bound argument for max.
					double max = NumberParser.parseField(maxField, 100000, min, 1e50);
					
					// Nine format arguments: the three axis columns, symbol with strings[15]
					// appended, symbol, then the filter column with min and again with max.
					sql = String.format(strings[13], xAxis, yAxis, zAxis, symbol + strings[15], symbol, filterColumn, min, filterColumn, max);
					result = getSource().query(symbol, sql, LabelNames.ALL);
			} 
			if (!ranged || debug) {
				sql = String.format(strings[14], xAxis, yAxis, zAxis, symbol + strings[15], symbol);
				result = getSource().query(symbol, sql, LabelNames.ALL);
			}
		
			boolean basemap = basemapCheck.isSelected();
			if (basemap) chartControl.getBaseLayer().setKind(LayerKind.Basemap);
			if (!basemap || debug) chartControl.getBaseLayer().setKind(LayerKind.Normal);
				
			// A new series on each apply; the old one was removed by clearSeries above.
			chart = new ChartSeries();
			chart.enabled = true;
			chart.setData(result);

			chart.setXColumn(xAxis);
			chart.setYColumn(yAxis);
			chart.setZColumn(zAxis);
			
			chart.markerSize = 5;
			chart.markerShape = MarkerShape.FilledOval;
			
			chartControl.addSeries(chart, -9999);
			
			chartControl.autoScale();
			chartControl.redraw();
			
			// Click handling is attached only once a series exists to look up indices in.
			chartControl.addMouseHandler(selection);
			selection.addListener(this);
			
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			// Clears result so no partial query result outlives a failed apply.
			result = null;
		}
	}
	
	/**
	 * Asks the source for the columns of symbol and loads the same list into the three axis boxes
	 * and the filter box.
	 */
	protected void reloadData() {
		try {
			dataRows = getSource().getColumnNames(symbol);
			xAxisBox.setItems(dataRows);
			yAxisBox.setItems(dataRows);
			zAxisBox.setItems(dataRows);
			
			filterBox.setItems(dataRows);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected DataStore getSource() {
		try {
			return provider;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return null;			
		}
	}

}
