/*
 * Builds a horizontally split editor that keeps one selected Dataset in step across several views.
 * The left side holds a dataset tree, a measuring map and level controls. The right side holds a
 * second map and a series of rows with charts. User input arrives through Swing listeners, the
 * item box, the measure tool and the application Dispatcher, and each path ends in setDataset,
 * recalculateCurrent, recalculateAll or runCalculation, which share the dataset, tree model, row
 * series and currentIndex. Both tab sets must exist before the constructor loads the dataset list
 * and reads the row count, and nearly every method logs its own exceptions to ErrorLogger instead
 * of letting them reach Swing.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as its own listener for buttons, combo changes, tree clicks, item box and measure tool
 * notices, dataset callbacks and Dispatcher events, so the controls it builds register this
 * instance rather than separate handler objects.
 */
public class ProjectEditorPanel 
	extends JSplitPane 
	implements EventHandler,
	ActionListener,
	ChangeListener4,
	ChangeListener3,
	ItemListener,
	ChangeListener,
	MouseListener,
	Callback
{

	/**
	 * Built from the current dataset on the first runCalculation after a dataset change; later
	 * runs refill its input and output tables instead of rebuilding it.
	 */
	SoilProfile profile;
	/**
	 * Wizard that wraps the profile pages; null means runCalculation must build a new one, and
	 * setDataset resets it to null on every dataset change.
	 */
	Wizard globals;
	
	protected ChartPanel chartA;
	protected ChartPanel chartB;
	
	/**
	 * Displays treeModel; clicks on its nodes go to mouseClicked, which may open the point editor.
	 */
	protected JTree tree;
	/**
	 * Sits in the bottom half of the left tree tab, carries the measure tool as its only view tool
	 * and receives the rows of the shown levels from updateMapRows.
	 */
	protected MapLayerPanel upperMap = new MapLayerPanel(true,false);
	/**
	 * First tab on the right; createRightTabs clears its view tools, so it does no measuring.
	 */
	protected MapLayerPanel lowerMap = new MapLayerPanel(false,true);
	/**
	 * Notices from this tool reach onChanged, which recalculates one row once the tool is neither
	 * dragging nor flagged as a click.
	 */
	protected MeasureTool measureTool = new MeasureTool();
	/**
	 * createRightTabs assigns a new series to this field before the constructor uses it, so the
	 * tab and all row calls work with that later instance.
	 */
	protected RowSeries rowSet = new RowSeries(3);
	
	/**
	 * Currently open dataset; setDataset closes the previous one before replacing it, and it is
	 * null until the first load.
	 */
	Dataset dataset;
	/**
	 * Rebuilt for each new dataset and reinstalled by send when a callback arrives.
	 */
	DatasetTreeModel treeModel;
	protected JButton createButton;
	/**
	 * Lists dataset names; a user selection loads that dataset through onChanged unless updating
	 * is set.
	 */
	protected ItemComboBox itemBox = new ItemComboBox();
	/**
	 * Starts true so item box notices during construction are ignored; loadDatasetList and
	 * createDataset set it around their own changes to the item box.
	 */
	protected boolean updating = true;
	JScrollPane treeScroll;
	JButton importButton;
	JButton runButton;
	JButton renameButton;
	JButton clearButton;
	
	/**
	 * Builds the right tabs before the left ones because createRightTabs assigns rowSet, and
	 * createLeftTabs fills levelCombo, whose selection the final row count reads.
	 */
	public ProjectEditorPanel()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		try
		{
			setRightComponent(this.createRightTabs());
			setLeftComponent(this.createLeftTabs());
			
			// Registering with the Dispatcher lets handleEvent receive application events,
			// including the polygon event this panel fires itself.
			Dispatcher.getInstance().addListener(this);
			// The list is filled with updating set, so no change notice opens a dataset; the
			// explicit loadSelectedLevel call that follows does it instead.
			this.loadDatasetList();
			this.loadSelectedLevel();
			// Row count is the selected level index plus one; with the default index 2 this gives
			// setRowCount(3).
			this.rowSet.setRowCount(this.levelCombo.getSelectedIndex() + 1);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Opens the import dialog with the AppState2.Geometry state and a title from the string table;
	 * the dialog's constructor does the work, and any exception it throws is logged here.
	 */
	protected void openImportDialog()
		throws Exception
	{
		try
		{
            new ImportDialog(AppState2.Geometry, strings[57]);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Load the dataset selected in the item box
	 */
	protected void loadSelectedLevel()
	{
		// Opens the dataset named by the item box selection and makes it current. A null or empty
		// name returns without change. Because a new Dataset instance is created each time,
		// setDataset never treats it as the same dataset, so choosing the current name again
		// closes and reopens it.
		try
		{
			String dsName = this.itemBox.getSelectedValue();
			
			if(dsName == null) return;
			if(dsName.length() < 1) return;
			
	
			Dataset input = new Dataset(dsName);
	
			
			this.setDataset(input);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Run the calculation for all rows currently in the set
	 */
	protected void recalculateAll()
	{
		// Recalculates every row from the start and end it already stores, rather than from the
		// measure tool, then refreshes the chart at the same index. The charts list must therefore
		// hold at least as many entries as rows.
		try
		{

			int max = this.rowSet.rows.size();
			// Size is read once before the loop so every row uses the same value, and scaledRadio
			// selects scaled or normal mode for all rows alike.
			double sizeValue =
				NumberParser.parseDouble(
					this.sizeField,
					100.0, 1.0, 10000.0);
			
			// --------------------------------------------------
			// Loop through all rows
			for(int i=0; i<max; i++)
			{
				Row r = this.rowSet.rows.get(i);
				r.calculate(this.dataset, r.startTime, r.startLevel,	r.endTime, r.endLevel,
					this.scaledRadio.isSelected(),	sizeValue);
				this.rowSet.charts.get(i).getChart().refresh();
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Run the calculation for a single row at the index
	 */
	protected void recalculateCurrent()
	{
		// Fills the row at currentIndex from the measure tool's start point and current point,
		// refreshes that row's chart, sends the shown rows to the upper map, and advances the
		// index so the next measurement fills the next row.
		try
		{
			// Safety checks
			while(this.currentIndex < 0) this.currentIndex++;
			if(this.currentIndex > this.levelCombo.getSelectedIndex())
				this.currentIndex = 0;
			
			Row r = this.rowSet.rows.get(this.currentIndex);
			
			double sizeValue =
				NumberParser.parseDouble(
					this.sizeField,
					100.0, 1.0, 10000.0);
					
			r.calculate(dataset, this.measureTool.startTime,
				this.measureTool.startLevel,
				this.measureTool.currentTime,
				this.measureTool.currentLevel,
				this.scaledRadio.isSelected(), sizeValue);
			
			this.rowSet.charts.get(this.currentIndex).getChart().refresh();
			
			// Rows go to the upper map before its view is repainted, so the repaint shows the new
			// result.
			this.updateMapRows();
			
			this.currentIndex++;
			upperMap.mapPanel.getView().repaint();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Handle changes from the item box and the measure tool
	 */
	public void onChanged(Object source, Object argument)
	{
		// An item box notice loads the selected dataset only when updating is false. It then
		// reaches the measure tool test, which returns because the source differs.
		try
		{		
			if(source  == this.itemBox)
			{
				if(this.updating) return;
				this.loadSelectedLevel();
			}
			
			// Recalculation runs only for measure tool notices that arrive when neither the
			// dragging nor the click flag is set.
			if(source != this.measureTool) return;
			if(this.measureTool.dragging) return;
	
			if(this.measureTool.click) return;
			
			this.recalculateCurrent();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	
	/**
	* Open the previous Dataset if available.
	*/
	void restoreLastDataset()
	{
		// Shows a message first, then opens the session's last dataset name only if Dataset.exists
		// accepts it; otherwise the current dataset stays open.
		try
		{
			new MessageDialog(null, strings[54]);
			
			String dataset = 
				SessionState.getInstance().lastDatasetName;
				
			if(Dataset.exists(dataset))
			{
				Dataset input = new Dataset(dataset);
				
				this.setDataset(input);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	
	
	/**
	 * Makes newValue the current dataset and points the tree, both maps and the next wizard run at
	 * it.
	 */
	protected void setDataset(Dataset newValue)
	{
		try
		{
			// Same instance means nothing to do; without this check the dataset would be closed
			// and then kept as current.
			if (newValue == this.dataset) return;
	
			// On the first call the field is null, so nothing is closed.
			if (this.dataset != null)
			{
				this.dataset.close();
			}
	
			this.dataset = newValue;
			// Clearing the wizard makes the next runCalculation build a fresh profile for this
			// dataset instead of reusing the old one.
			this.globals = null;
			treeModel =
				new DatasetTreeModel(this.dataset);
			// Registers this panel, which implements Callback, with the new dataset before the
			// tree is given the new model.
			this.dataset.addListener(this);
			
			tree.setModel(treeModel);
			this.upperMap.setDataset(newValue);
			this.lowerMap.setDataset(newValue);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	
	
	
	/**
	 * Open the dialog for creating a new dataset
	 */
	protected void createDataset()
	{
		// Creates and opens a dataset under the name entered in the row editor dialog when that
		// dialog reports success; a cancelled dialog leaves everything unchanged.
		try
		{
			
			RowEditorDialog writerDialog = new RowEditorDialog();
			
			writerDialog.open();
			if(writerDialog.getResult())
			{
				String newName = writerDialog.getInputText();
				Dataset newDataSet = new Dataset(newName);	
				// Reloading the list makes the new name available before the item box is asked to
				// select it.
				this.loadDatasetList();
				
				// Selection happens with updating set so onChanged does not open a second instance
				// of the same dataset; setDataset then uses the instance already created.
				this.updating = true;
				this.itemBox.selectItem(newDataSet.getName());
				this.updating = false;
				this.setDataset(newDataSet);
			}
	
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	
	}
	

	/**
	 * Required by ChangeListener; change events are ignored here.
	 */
	@Override
	public void stateChanged(ChangeEvent ce)
	{
	}
	
	
	/**
	 * Pass the rows of the selected levels to the upper map
	 */
	protected void updateMapRows()
	{
		// Passes the first selected-index-plus-one rows, which are the shown levels, to the upper
		// map; for example, index 1 passes rows 0 and 1. rowSet must already hold that many rows,
		// which itemStateChanged ensures by setting the count first.
		try
		{
			ArrayList<Row> rows =
				new ArrayList<Row>();
			for(int i=0; i<=this.levelCombo.getSelectedIndex(); i++)
			{
				rows.add(this.rowSet.rows.get(i));
			}
			this.upperMap.setRows(rows);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	
	/**
	 * Perform actions when level changed
	 */
	@Override
	public void itemStateChanged(ItemEvent ie)
	{
		// JComboBox fires one event for the deselected item and one for the selected item, so this
		// runs twice per change, and both runs read the current selection with the same result.
		try
		{
			if(ie.getSource() != this.levelCombo) return;
			// Measuring restarts at the first row, the series is resized to the new level count,
			// and only then are rows passed to the map, because updateMapRows reads rows up to the
			// new index.
			this.currentIndex = 0;
			this.rowSet.setRowCount(this.levelCombo.getSelectedIndex() + 1);
			this.updateMapRows();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
	}
	
	
	/**
	 * Returns the application context's data store, or null after logging if the lookup throws, so
	 * callers must handle null.
	 */
	protected DataStore getDataStore()
	{
		try
		{
			return AppContext3.getInstance().getDataStore();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			return null;
		}
		
	}

	/**
	 * Respond to application events
	 */
	public void handleEvent(ChangeEvent2 source, Object argument1, Object argument2)
	{
		// Only ProjectPolygonModified is handled, by refreshing both maps; all other events are
		// ignored.
		try
		{	
			if(source == ChangeEvent2.ProjectPolygonModified)
			{
				this.upperMap.refreshView();
				this.lowerMap.refreshView();
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Respond to actions when dialog controls are pressed
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The create branch returns at once; each later branch compares the source with a
		// different control, so at most one of them runs per event.
		try
		{
			
			if (this.createButton == e.getSource())
			{
				this.createDataset();
				return;
			}

			if (e.getSource() == this.importButton)
			{
				this.openImportDialog();
			}

			if(e.getSource() == this.runButton)
			{
				this.runCalculation();
			}
						
			
			// Clears the shared project polygon and refreshes the context, then fires the event
			// that this panel, through handleEvent, and other Dispatcher listeners use to redraw.
			if(e.getSource() == this.clearButton)
			{
			    AppContext3.getInstance().getProjectPolygon().clear();
			    AppContext3.getInstance().refresh();
				Dispatcher.fireEvent(ChangeEvent2.ProjectPolygonModified,
					this, null);
				
			}
			
			// Copies the checkbox state to the row series each time it is toggled.
			if(e.getSource() == this.followCheck)
			{
				this.rowSet.setFollowCursor(this.followCheck.isSelected());
			}
			
			if(e.getSource() == this.renameButton)
			{
				// Applies the dialog's old and new names to the current dataset only when the
				// dialog was accepted.
				RenameDialog renameBox = new RenameDialog(this.dataset);
				renameBox.showDialog();
				
				if(renameBox.isAccepted())
				{
					String oldName = renameBox.getOldName();
					String newName = renameBox.getNewName();
					this.dataset.rename(oldName, newName);
				}
				
			}
			
					
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
	}
		
	/**
	 * Create the tabs on the left side
	 */
	protected JComponent createLeftTabs()
	{
		// Adds the tree tab first, then the level tab, whose construction fills levelCombo before
		// the constructor reads it; on failure it logs and returns null.
		try
		{
			JTabbedPane tabs
				= new JTabbedPane();
				
			tabs.addTab(strings[0], this.createTreePanel());
			tabs.addTab(strings[1],this.createLevelPanel());
			return tabs;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			return null;
		}
	}
	
	/**
	 * Puts the lower map first and clears its view tools, then replaces rowSet with the series
	 * shown on the second tab; on failure it logs and returns null.
	 */
	protected JComponent createRightTabs()
	{
		try
		{
			JTabbedPane tabs
				= new JTabbedPane();
				
			tabs.addTab(strings[19], this.lowerMap);
			this.lowerMap.mapPanel.getView().clearTools();			
			this.rowSet = new RowSeries(4);
			tabs.addTab(strings[1], this.rowSet);
			
			return tabs;			
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			return null;
		}
	}
	
	// Mode controls
	protected ButtonGroup modeGroup = new ButtonGroup();
	/**
	 * Labels come from the class string table, which the static initializer fills before any
	 * instance field is built; createModePanel groups these three radios.
	 */
	protected JRadioButton topRadio = new JRadioButton(ProjectEditorPanel.strings[11]);
	protected JRadioButton levelRadio = new JRadioButton(ProjectEditorPanel.strings[16]);
	protected JRadioButton offsetRadio = new JRadioButton(ProjectEditorPanel.strings[7]);
	protected JLabel statusLabel =
		new JLabel(" ");
	protected JTextField depthField = new JTextField(ProjectEditorPanel.strings[2]);
	protected JTextField levelField = new JTextField(ProjectEditorPanel.strings[3]);
	protected JTextField offsetField = new JTextField(ProjectEditorPanel.strings[6]);
	
	protected JTextField topField = new JTextField(ProjectEditorPanel.strings[17]);
	
	protected JTextField upperField = new JTextField(ProjectEditorPanel.strings[13]);
	protected JTextField lowerField = new JTextField(ProjectEditorPanel.strings[4]);
	protected JCheckBox absoluteCheck = new JCheckBox(ProjectEditorPanel.strings[5]);
	protected JCheckBox zeroCheck = new JCheckBox(ProjectEditorPanel.strings[12]);
	protected JTextField anisotropyField = new JTextField("");
	protected JCheckBox meanCheck = new JCheckBox(ProjectEditorPanel.strings[15]);
	protected JTextField tieField = new JTextField(ProjectEditorPanel.strings[8]);
	/**
	 * This radio and scaledRadio become exclusive in createLevelPanel, where scaled is selected;
	 * scaledRadio's state is the mode flag passed to every Row.calculate call.
	 */
	protected JRadioButton normalRadio = new JRadioButton(ProjectEditorPanel.strings[14]);
	protected JRadioButton scaledRadio = new JRadioButton(ProjectEditorPanel.strings[18]);
	protected ButtonGroup scaleGroup = new ButtonGroup();
	/**
	 * Parsed again on every recalculation, so an edit takes effect with the next measurement or
	 * click.
	 */
	protected JTextField sizeField = new JTextField(ProjectEditorPanel.strings[9]);
	/**
	 * Number of entries added to levelCombo.
	 */
	protected int levelCount = 4;
	/**
	 * Index of the row the next measurement fills; recalculateCurrent keeps it between 0 and the
	 * selected level index, and level changes reset it to 0.
	 */
	protected int currentIndex = 0;
	/** Selects how many levels are shown */
	protected JComboBox<String> levelCombo = new JComboBox<>();
	/**
	 * Assigned in createModePanel, which also makes this panel its action listener.
	 */
	protected JButton calcButton;
	
	/**
	 * Starts selected in createLevelPanel; actionPerformed passes each toggle to the row series.
	 */
	protected JCheckBox followCheck = new JCheckBox(ProjectEditorPanel.strings[10]);
	/**
	 * Builds the level tab: the level combo, the follow checkbox and a form with the scale radios
	 * and the size field.
	 */
	protected JComponent createLevelPanel()
	{
		
		
		try
		{
			JPanel tempPanel =
				new JPanel();
			tempPanel.setLayout(new BorderLayout());
			
			BoxPanel db =
				new BoxPanel(Orientation.Vertical, 3, null);
				
			// Entry i shows the number i followed by a table suffix and sits at index i - 1, which
			// is why row counts use the selected index plus one; with levelCount 4 the indexes run
			// 0 to 3.
			for(int i=1; i<=this.levelCount; i++)
			{
				String comboName = Integer.toString(i) +
					strings[23];
				this.levelCombo.addItem(comboName);
			}
			
			// The default of three levels is set before the listener is attached, so it does not
			// trigger itemStateChanged; the constructor applies the matching row count instead.
			this.levelCombo.setSelectedIndex(2);
			this.levelCombo.addItemListener(this);
			db.addComponent(this.levelCombo, 0);
			
			db.addComponent(this.followCheck, 0);
			this.followCheck.setSelected(true);
			this.followCheck.addActionListener(this);
			
			FormLayout f3 = db.addForm(3,strings[22],0);
			int currRow = 0;
			f3.addRow(currRow++, this.normalRadio, this.scaledRadio);
			f3.addRow(currRow++, new JLabel(strings[21]), this.sizeField);
			
			// The group makes the two scale radios exclusive, and scaled is the default.
			this.scaleGroup.add(normalRadio);
			this.scaleGroup.add(scaledRadio);
			this.scaledRadio.setSelected(true);
			
			
			// Runs after all children are added so every control in the box is covered.
			FontUtil.applyFontToChildren(db, -2, null, true);
			
			tempPanel.add(db,BorderLayout.NORTH);
			return tempPanel;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			return null;
		}
		
	}
	
	/**
	 * Builds a vertical split with the item box, buttons, two labels and the tree on top and the
	 * measuring map below.
	 */
	protected JComponent createTreePanel()
	{
		try
		{
			JSplitPane tempPanel =
				new JSplitPane(JSplitPane.VERTICAL_SPLIT);
				
			BoxPanel bp = BoxPanel.createVertical(0, null);
			
			BoxPanel bp2 = bp.addVerticalGroup(0,strings[30],0);
			bp2.addComponent(this.itemBox,10);
			// Item box notices reach onChanged through this registration.
			this.itemBox.getListeners().add(this);

			
			// Button actions from this tab all go to actionPerformed, which tells them apart by
			// source.
			this.createButton =
				bp2.addButton(strings[25], this, 0);
				
			BoxPanel bp3 = BoxPanel.createHorizontal(0, null);
			this.importButton =
				bp3.addButton(strings[29], this, 1);
			this.runButton =
				bp3.addButton(strings[27], this, 1);
			this.renameButton =
				bp3.addButton(strings[31], this, 1);
			this.clearButton =
				bp3.addButton(strings[24], this, 0);
			
			bp.addComponent(bp3,0);
					
			JLabel helpLink;
				helpLink
				= new JLabel(strings[28], JLabel.LEFT);
				helpLink.setForeground(Color.blue);
			helpLink.setBorder(BorderFactory.createRaisedBevelBorder());
			bp.addComponent(helpLink, 0);
			helpLink
				= new JLabel(strings[26], JLabel.LEFT);
			helpLink.setForeground(Color.blue);
			helpLink.setBorder(BorderFactory.createRaisedBevelBorder());
			bp.addComponent(helpLink, 0);			
			
			
			// Trees
			Dataset emptyHeader =
				new Dataset();
			DatasetTreeModel emptyModel =
				new DatasetTreeModel(emptyHeader);
				
			this.tree = new JTree();
			this.tree.setModel(emptyModel);
			this.tree.addMouseListener(this);
			
			this.treeScroll =
				new JScrollPane(this.tree);
			
			
			bp.addComponent(treeScroll, 10);
			tempPanel.setTopComponent(bp);
			
			tempPanel.setBottomComponent(this.upperMap);
			
			// The divider starts at half the height and can be collapsed with one touch.
			tempPanel.setOneTouchExpandable(true);	
			tempPanel.setDividerLocation(0.5);
			
			// Clearing the tools first leaves the measure tool as the only tool on the upper map
			// view, and the listener routes its notices to onChanged.
			this.upperMap.mapPanel.getView().clearTools();
			this.upperMap.mapPanel.getView().addTool(this.measureTool);
			this.measureTool.addListener(this);
			return tempPanel;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			return null;
		}
	}
	
	/**
	 * Refills the item box from Dataset.listNames with updating set, so the selection changes made
	 * while filling it do not load a dataset.
	 */
	protected void loadDatasetList()
	{
		try
		{
			this.updating = true;
			ArrayList<String> datasets =
					Dataset.listNames();
			
			this.itemBox.setItems(datasets);
			this.updating = false;
			
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	

	
	/**
	 * Shows the wizard for the current dataset and, if accepted, processes the profile, refreshes
	 * both maps and writes a summary to the report window.
	 */
	protected void runCalculation()
	{
		try
		{
			// The first run after a dataset change builds the profile and a four-page wizard whose
			// pages all share that profile, each page labelled with two table strings.
			if(this.globals == null)
			{
				this.profile =
					new SoilProfile(this.dataset);
				
				ArrayList<LabeledComponent> submodules =
					new ArrayList<LabeledComponent>();
					
				TextInputPanel	nmo = new TextInputPanel(this.profile);
				ValuePanel valuePanel =
					new ValuePanel(this.profile);
				LevelPanel levelPanel =
					new LevelPanel(this.profile);
				DepthPanel depthPanel =
					new DepthPanel(this.profile);
					
				submodules.add(
					new LabeledComponent(
						nmo, strings[44],strings[52]));

				submodules.add(
					new LabeledComponent(
						valuePanel, strings[47], strings[50]));

				submodules.add(
					new LabeledComponent(
						levelPanel, strings[33], strings[46]));
						
				submodules.add(
					new LabeledComponent(
						depthPanel, strings[43], strings[51]));

				this.globals = new Wizard(submodules, strings[49], 600, 550);
				
				
			}
			else
			{
				// Later runs reuse the wizard and only refill the profile's tables so the pages
				// show current values.
				this.profile.fillInputTable();
				this.profile.fillOutputTable();

			}
			
			this.globals.showDialog();			
			// A cancelled wizard stops here, before any processing or report output.
			if(!this.globals.accepted)
				return;
			
			// Both maps get the dataset again after processing so they pick up its results.
			this.profile.process();
			this.lowerMap.setDataset(dataset);		
			this.upperMap.setDataset(dataset);
			
			// Passes the profile's column name as both the old and the new name.
			this.dataset.rename(this.profile.columnName, this.profile.columnName);
			
			// The report receives a heading with the column name, texts on elevation, unit scale
			// and depth, and an extra line for ZeroMean or for TieToAnother (with the tie layer),
			// and is then shown.
			AppContext3.getInstance().getReportWindow().getReport().addHeading(strings[53] + this.profile.columnName);
			

			AppContext3.getInstance().getReportWindow().getReport().addText(this.profile.describeElevation());
			AppContext3.getInstance().getReportWindow().getReport().addText(this.profile.describeUnitScale());
			AppContext3.getInstance().getReportWindow().getReport().addText(this.profile.describeDepth());
			
			if(this.profile.meanMode == MeanMode.ZeroMean)
			{
				AppContext3.getInstance().getReportWindow().getReport().addText(strings[48]);
			}
				
			if(this.profile.meanMode == MeanMode.TieToAnother)
			{
					AppContext3.getInstance().getReportWindow().getReport().addText(strings[45]
						+ this.profile.tieLayer);
			}
						
			AppContext3.getInstance().getReportWindow().getReport().show();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Builds a vertical form of mode radios with their fields, an upper and lower range, two
	 * option groups, a depth field, an absolute checkbox, the calculate button and a status label.
	 */
	protected JComponent createModePanel()
	{
		try
		{
			BoxPanel masterPanel =
				BoxPanel.createVertical(0, null);

			// The three mode radios are exclusive, with top chosen first, and each sends its
			// actions to this panel.
			this.modeGroup.add(this.topRadio);				
			this.modeGroup.add(this.levelRadio);				
			this.modeGroup.add(this.offsetRadio);				
			
			this.topRadio.setSelected(true);
			this.topRadio.addActionListener(this);				
			this.levelRadio.addActionListener(this);				
			this.offsetRadio.addActionListener(this);				

			FormLayout f1 = masterPanel.addForm(3,strings[35],0);
			int currRow = 0;
		
			f1.addRow(currRow++,this.topRadio,this.topField);
			f1.addRow(currRow++,this.levelRadio,this.levelField);	
			f1.addRow(currRow++,this.offsetRadio,this.offsetField);	
			
			// Each field starts enabled only when its radio is selected, so at first only topField
			// can be edited.
			this.topField.setEnabled(this.topRadio.isSelected());
			this.levelField.setEnabled(this.levelRadio.isSelected());
			this.offsetField.setEnabled(this.offsetRadio.isSelected());

			FormLayout f2 = masterPanel.addForm(0,strings[37],0);
			currRow = 0;
			f2.addRow(currRow++,new JLabel(strings[33]), this.upperField);
			f2.addRow(currRow++,new JLabel(strings[39]), this.lowerField);
			
			String message =
				strings[32];
			// Each of the two horizontal groups holds a message, a checkbox and a labelled field;
			// zeroCheck starts selected and meanCheck does not.
			BoxPanel tempbp =
				masterPanel.addHorizontalGroup(0, strings[36],0);
				
			JLabel label = new JLabel(message,JLabel.CENTER);
			tempbp.addComponent(label, 0);
			tempbp.addComponent(this.zeroCheck,0);
			this.zeroCheck.setSelected(true);
			tempbp.addLabeledField(new JLabel(strings[40]),0,
				this.anisotropyField,10);
			
			message =
				strings[38];
			tempbp =
				masterPanel.addHorizontalGroup(0, strings[36],0);
			tempbp.addComponent(new JLabel(message,JLabel.CENTER),0);
			tempbp.addComponent(this.meanCheck,0);
			this.meanCheck.setSelected(false);
			tempbp.addLabeledField(new JLabel(strings[42]),0,
				this.tieField,10);			
		
			
			masterPanel.addLabeledField
				(new JLabel(strings[41]),
					0,
				this.depthField,10);
				
			masterPanel.addComponent(this.absoluteCheck,0);

			// The calculate button is added with this panel as its action listener.
			this.calcButton = 
				masterPanel.addButton(strings[34],this,0);
				
			masterPanel.addComponent(this.statusLabel,0);
			masterPanel.addStrut(10);

			return masterPanel;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			return null;
		}
	}
	
    @Override
    public void mouseClicked(MouseEvent me) {
        try {
            me.getLocationOnScreen();
            final Point point = me.getPoint();
            Feature curveName = null;
            // Uses the closest path to the click, so a click beside a node still resolves to the
            // nearest row; the path's last component is the node object.
            final Object source = this.tree.getClosestPathForLocation(point.x, point.y).getLastPathComponent();
            if (source == null) {
                return;
            }
            // Feature nodes are used directly and CursorValueLabel nodes give their series
            // Feature; any other node leaves curveName null and ends the handler.
            if (source instanceof Feature) {
                curveName = (Feature)source;
            }
            if (source instanceof CursorValueLabel) {
                final CursorValueLabel cvLabel = (CursorValueLabel)source;
                curveName = cvLabel.getSeries();
            }
            if (curveName == null) {
                return;
            }
            // Only Elevation and Velocity columns open the point editor.
            if (curveName.getKind() != ColumnKind.Elevation && curveName.getKind() != ColumnKind.Velocity) {
                return;
            }
            final PointEditorDialog ped = new PointEditorDialog(curveName, this.dataset);
            ped.showDialog();
            // On acceptance the value is written at the dialog's label and the feature's layer,
            // both maps repaint, and every row is recalculated so all results reflect the new
            // value.
            if (ped.isAccepted()) {
                final double newValue = ped.getValue();
                final Layer rowStore = curveName.getLayer();
                final ReadoutLabel labelStore = ped.getLabel();
                this.dataset.setValue(labelStore, rowStore, curveName, newValue);
                this.lowerMap.mapPanel.repaint();
                this.upperMap.mapPanel.repaint();
                this.recalculateAll();
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
	
	
	/**
	 * This method and the other MouseListener methods after it are empty; only clicks are handled.
	 */
	public void mousePressed(MouseEvent me)
	{
	}
	
	public void mouseReleased(MouseEvent me)
	{
	}
	
	public void mouseEntered(MouseEvent me)
	{		
	}
	
	public void mouseExited(MouseEvent me)
	{		
	}
	
	
	/**
	 * Reload the tree model and expand all rows
	 */
	@Override
	public void send(Object source, String message)
	{
		try
		{
			// Reinstalls treeModel so the tree rereads it, then expands rows. The count is read
			// before expanding, so the loop visits that many positions while expansion inserts
			// child rows below them.
			this.tree.setModel(this.treeModel);
			
			int max = this.tree.getRowCount();
			for(int i=0; i<max; i++)
			{
				this.tree.expandRow(i);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
    /**
     * Shared by every instance and by the field initializers; the static block fills all 59
     * entries before any instance exists.
     */
    private static final String[] strings;
    static {
        // Each pass of the outer loop converts the encoded text into one string and stores it at
        // index, and the switch on step sets the next index and step. step starts at -1, so the
        // default branch stores index 0 and moves to index 1 with step 0. Case k stores index k +
        // 1, and case 57 stores index 58 and publishes the table.
        String[] table = new String[59];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextStep = -1;
        outer: while (true) {
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int decoded;
            // Input of length one goes straight to the character step, and longer input checks the
            // end first; either way each character passes through the XOR step once before the
            // string is built.
            if (length == 1) {
                decoded = 0;
            } else {
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    char[] work = buffer;
                    int slot = pos;
                    while (true) {
                        char ch = work[slot];
                        int key;
                        // The key depends on the position modulo 5; for example, position 7 gives
                        // 7 % 5 = 2 and key 82, while positions 4, 9, 14 and so on use 77.
                        switch (pos % 5) {
                            case 0:
                                key = 121;
                                break;
                            case 1:
                                key = 7;
                                break;
                            case 2:
                                key = 82;
                                break;
                            case 3:
                                key = 18;
                                break;
                            default:
                                key = 77;
                                break;
                        }
                        work[slot] = (char) (ch ^ key);
                        pos++;
                        // end is nonzero for any input that reaches this step, so one character is
                        // changed per entry before control returns to the end check.
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        slot = end;
                    }
                    decoded = 1;
                    continue;
                }
                // Once every position is processed the buffer becomes the string, interned so
                // equal entries share one instance.
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (step) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextStep = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextStep = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextStep = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = table;
                            index = 5;
                            encoded = "";
                            nextStep = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = table;
                            index = 6;
                            encoded = "";
                            nextStep = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = table;
                            index = 7;
                            encoded = "";
                            nextStep = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = table;
                            index = 8;
                            encoded = "";
                            nextStep = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = table;
                            index = 9;
                            encoded = "";
                            nextStep = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            target = table;
                            index = 10;
                            encoded = "";
                            nextStep = 9;
                            continue outer;
                        case 9:
                            target[index] = value;
                            target = table;
                            index = 11;
                            encoded = "";
                            nextStep = 10;
                            continue outer;
                        case 10:
                            target[index] = value;
                            target = table;
                            index = 12;
                            encoded = "";
                            nextStep = 11;
                            continue outer;
                        case 11:
                            target[index] = value;
                            target = table;
                            index = 13;
                            encoded = "";
                            nextStep = 12;
                            continue outer;
                        case 12:
                            target[index] = value;
                            target = table;
                            index = 14;
                            encoded = "";
                            nextStep = 13;
                            continue outer;
                        case 13:
                            target[index] = value;
                            target = table;
                            index = 15;
                            encoded = "";
                            nextStep = 14;
                            continue outer;
                        case 14:
                            target[index] = value;
                            target = table;
                            index = 16;
                            encoded = "";
                            nextStep = 15;
                            continue outer;
                        case 15:
                            target[index] = value;
                            target = table;
                            index = 17;
                            encoded = "";
                            nextStep = 16;
                            continue outer;
                        case 16:
                            target[index] = value;
                            target = table;
                            index = 18;
                            encoded = "";
                            nextStep = 17;
                            continue outer;
                        case 17:
                            target[index] = value;
                            target = table;
                            index = 19;
                            encoded = "";
                            nextStep = 18;
                            continue outer;
                        case 18:
                            target[index] = value;
                            target = table;
                            index = 20;
                            encoded = "";
                            nextStep = 19;
                            continue outer;
                        case 19:
                            target[index] = value;
                            target = table;
                            index = 21;
                            encoded = "";
                            nextStep = 20;
                            continue outer;
                        case 20:
                            target[index] = value;
                            target = table;
                            index = 22;
                            encoded = "";
                            nextStep = 21;
                            continue outer;
                        case 21:
                            target[index] = value;
                            target = table;
                            index = 23;
                            encoded = "";
                            nextStep = 22;
                            continue outer;
                        case 22:
                            target[index] = value;
                            target = table;
                            index = 24;
                            encoded = "";
                            nextStep = 23;
                            continue outer;
                        case 23:
                            target[index] = value;
                            target = table;
                            index = 25;
                            encoded = "";
                            nextStep = 24;
                            continue outer;
                        case 24:
                            target[index] = value;
                            target = table;
                            index = 26;
                            encoded = "";
                            nextStep = 25;
                            continue outer;
                        case 25:
                            target[index] = value;
                            target = table;
                            index = 27;
                            encoded = "";
                            nextStep = 26;
                            continue outer;
                        case 26:
                            target[index] = value;
                            target = table;
                            index = 28;
                            encoded = "";
                            nextStep = 27;
                            continue outer;
                        case 27:
                            target[index] = value;
                            target = table;
                            index = 29;
                            encoded = "";
                            nextStep = 28;
                            continue outer;
                        case 28:
                            target[index] = value;
                            target = table;
                            index = 30;
                            encoded = "";
                            nextStep = 29;
                            continue outer;
                        case 29:
                            target[index] = value;
                            target = table;
                            index = 31;
                            encoded = "";
                            nextStep = 30;
                            continue outer;
                        case 30:
                            target[index] = value;
                            target = table;
                            index = 32;
                            encoded = "";
                            nextStep = 31;
                            continue outer;
                        case 31:
                            target[index] = value;
                            target = table;
                            index = 33;
                            encoded = "";
                            nextStep = 32;
                            continue outer;
                        case 32:
                            target[index] = value;
                            target = table;
                            index = 34;
                            encoded = "";
                            nextStep = 33;
                            continue outer;
                        case 33:
                            target[index] = value;
                            target = table;
                            index = 35;
                            encoded = "";
                            nextStep = 34;
                            continue outer;
                        case 34:
                            target[index] = value;
                            target = table;
                            index = 36;
                            encoded = "";
                            nextStep = 35;
                            continue outer;
                        case 35:
                            target[index] = value;
                            target = table;
                            index = 37;
                            encoded = "";
                            nextStep = 36;
                            continue outer;
                        case 36:
                            target[index] = value;
                            target = table;
                            index = 38;
                            encoded = "";
                            nextStep = 37;
                            continue outer;
                        case 37:
                            target[index] = value;
                            target = table;
                            index = 39;
                            encoded = "";
                            nextStep = 38;
                            continue outer;
                        case 38:
                            target[index] = value;
                            target = table;
                            index = 40;
                            encoded = "";
                            nextStep = 39;
                            continue outer;
                        case 39:
                            target[index] = value;
                            target = table;
                            index = 41;
                            encoded = "";
                            nextStep = 40;
                            continue outer;
                        case 40:
                            target[index] = value;
                            target = table;
                            index = 42;
                            encoded = "";
                            nextStep = 41;
                            continue outer;
                        case 41:
                            target[index] = value;
                            target = table;
                            index = 43;
                            encoded = "";
                            nextStep = 42;
                            continue outer;
                        case 42:
                            target[index] = value;
                            target = table;
                            index = 44;
                            encoded = "";
                            nextStep = 43;
                            continue outer;
                        case 43:
                            target[index] = value;
                            target = table;
                            index = 45;
                            encoded = "";
                            nextStep = 44;
                            continue outer;
                        case 44:
                            target[index] = value;
                            target = table;
                            index = 46;
                            encoded = "";
                            nextStep = 45;
                            continue outer;
                        case 45:
                            target[index] = value;
                            target = table;
                            index = 47;
                            encoded = "";
                            nextStep = 46;
                            continue outer;
                        case 46:
                            target[index] = value;
                            target = table;
                            index = 48;
                            encoded = "";
                            nextStep = 47;
                            continue outer;
                        case 47:
                            target[index] = value;
                            target = table;
                            index = 49;
                            encoded = "";
                            nextStep = 48;
                            continue outer;
                        case 48:
                            target[index] = value;
                            target = table;
                            index = 50;
                            encoded = "";
                            nextStep = 49;
                            continue outer;
                        case 49:
                            target[index] = value;
                            target = table;
                            index = 51;
                            encoded = "";
                            nextStep = 50;
                            continue outer;
                        case 50:
                            target[index] = value;
                            target = table;
                            index = 52;
                            encoded = "";
                            nextStep = 51;
                            continue outer;
                        case 51:
                            target[index] = value;
                            target = table;
                            index = 53;
                            encoded = "";
                            nextStep = 52;
                            continue outer;
                        case 52:
                            target[index] = value;
                            target = table;
                            index = 54;
                            encoded = "";
                            nextStep = 53;
                            continue outer;
                        case 53:
                            target[index] = value;
                            target = table;
                            index = 55;
                            encoded = "";
                            nextStep = 54;
                            continue outer;
                        case 54:
                            target[index] = value;
                            target = table;
                            index = 56;
                            encoded = "";
                            nextStep = 55;
                            continue outer;
                        case 55:
                            target[index] = value;
                            target = table;
                            index = 57;
                            encoded = "";
                            nextStep = 56;
                            continue outer;
                        case 56:
                            target[index] = value;
                            target = table;
                            index = 58;
                            encoded = "";
                            nextStep = 57;
                            continue outer;
                        case 57:
                            target[index] = value;
                            // The last step assigns the filled table to strings and leaves the
                            // outer loop, ending the initializer.
                            strings = table;
                            break outer;
                        // Reached only on the first pass, where step is -1.
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextStep = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }
    
    /**
     * Title, description and category are fixed table entries 56, 58 and 55.
     */
    @Override
    public String getTitle() {
        return ProjectEditorPanel.strings[56];
    }
    
    @Override
    public String getDescription() {
        return ProjectEditorPanel.strings[58];
    }
    
    @Override
    public boolean isHidden() {
        // The panel always reports itself as not hidden.
        return false;
    }
    
    @Override
    public String getCategory() {
        return ProjectEditorPanel.strings[55];
    }
}
