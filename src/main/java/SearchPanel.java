/*
 * Lets the user set a count and a flag, runs the binning engine behind resultModel, lists the bins
 * in a single-selection table and loads the selected bin's series into the results dataset. The
 * updating flag gates the selection listener. It starts true, so selection events are ignored
 * until generate finishes, and it is set again around each programmatic selection change. Without
 * autoRefresh, a selection change calls refresh, which loads the record and fires the dispatcher.
 * With autoRefresh, the listener fires the dispatcher itself and refresh does nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SearchPanel extends BoxPanel implements ActionListener, ListSelectionListener, ProgressListener2
{
	// Fields. 
	protected ResultTableModel resultModel = new ResultTableModel(this);
	/**
	 * These initializers can use strings because the static block runs when the class initializes,
	 * before any instance exists.
	 */
	protected JTextField searchField = new JTextField(strings[4]);
	protected JCheckBox enableBox = new JCheckBox(strings[3]);
	protected JButton runButton = new JButton(strings[2]);
	protected JProgressBar progressBar = new JProgressBar();
	protected JButton nextButton = new JButton(strings[1]);
	protected JButton prevButton = new JButton(strings[8]);
	protected boolean updating = true;
	protected boolean autoRefresh = false;
	protected ScrollableTablePane resultTable = new ScrollableTablePane();
	protected Dataset2 results = new Dataset2();
	protected ChangeDispatcher dispatcher = new ChangeDispatcher();
	
	public Dataset2 getResults()
	{
		return results;
	}
	
	public ChangeDispatcher getDispatcher()
	{
		return dispatcher;
	}
	
	// Creates with navigation buttons optionally. 
	public SearchPanel(boolean navigation, boolean autoRefresh)
	{
		super(Orientation.Vertical, 0, null);
		try
		{
			this.autoRefresh = autoRefresh;
			FormLayout formLayout = createLayout(0, strings[5], 0);
			int row = 0; 
			formLayout.addRow(row++, new JLabel(strings[7]), searchField);
			formLayout.addRow(row++, enableBox, new JLabel(strings[0]));
			formLayout.addRow(row++, runButton, progressBar);
			progressBar.setMaximum(100);
			// The navigation buttons get a section and a listener only when navigation is true;
			// otherwise they never send events.
			if(navigation)
			{
				formLayout = createLayout(0, strings[6], 0);
				row = 0; 
				formLayout.addRow(row++, prevButton, nextButton);
				nextButton.addActionListener(this);
				prevButton.addActionListener(this);
			}
			runButton.addActionListener(this);
			resultTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			resultTable.getTable().getSelectionModel().addListSelectionListener(this);
			resultTable.getTable().setModel(resultModel);
			addComponent(resultTable, 10);
			FontUtil.applyFontToChildren(this, -2, null, true);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	// Called when the result table selection is changed. 
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		try
		{
			// Skipped while generate or the select methods change the selection, so those methods
			// decide for themselves whether to load.
			if(updating) return;
			if(e.getSource() != resultTable.getTable().getSelectionModel()) return;
			if(!updating)
			{
				if(autoRefresh)
				{
					dispatcher.fire(this, null);
					// When Consts.MODE is not zero, refresh is still called, but it returns at
					// once because autoRefresh is set.
					if(Consts.MODE == 0) return;
				}	
				refresh();
			}
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	// Updates the displayed record after selection change. 
	public void refresh()
	{
		try
		{
			if(autoRefresh) return;
			loadRecord(results, true);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
        
	public void loadRecord(Dataset2 dataset, boolean fire)
	{	
		try
		{
			int index = resultTable.getTable().getSelectedRow();
			int count = resultModel.engine.bins.size();
			// The dataset is marked inactive before the bounds check. With no valid selection, for
			// example index -1 or an empty bin list, it stays inactive and nothing is loaded.
			dataset.setActive(false);
			if(index < 0 || index >= count) return;
			SeriesData info = resultModel.engine.bins.get(index);
			AppContext3 appContext = AppContext3.getInstance();
			appContext.loadSeries(dataset, info.timestamps, info.offset, true);
			dataset.addEntry(0, strings[10], strings[11], 
				strings[10], strings[9]);
			if(fire) dispatcher.fire(this, null);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	// Called to update the search progress. 
	@Override
	public void setProgress(double value)
	{
		try
		{
			progressBar.setValue((int)value);
			// The cast truncates, so 42.9 shows as 42. The immediate repaint lets the bar move
			// while buildBins is still running in the same call.
			progressBar.paintImmediately(0, 0, 600, 30);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	public void onMessage(String message)
	{
	}
	
	// Generates the table content according to UI. 
	public void generate()
	{
		try
		{
			updating = true;
			int count = NumberParser.readInt(searchField, 50, 10, 1000);
			// The engine settings are set before buildBins, which reports progress back to this
			// panel through setProgress.
			resultModel.engine.useSignBins = enableBox.isSelected();
			resultModel.engine.buildBins(this, count);
			progressBar.setValue(0);
			resultModel.fireTableStructureChanged();
			progressBar.setValue(0);
			resultModel.fireTableStructureChanged();
			// If the rebuilt table has no rows, this call throws and the catch logs it. updating
			// then stays true, so later selection events are ignored until a run succeeds.
			resultTable.getTable().setRowSelectionInterval(0, 0);
			updating = false;
			// Row 0 is loaded explicitly once updating is cleared, because the selection above was
			// made while the listener was gated.
			refresh();
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	// Selects next item. 
	public void selectNext(boolean refresh)
	{
		try
		{
			int count = resultModel.engine.bins.size();
			if(count < 1) return;
			// With no selection the index is -1, so the first row is chosen. At index count - 1,
			// for example 4 of 5 rows, nothing moves.
			int index = resultTable.getTable().getSelectedRow();
			if(index >= count - 1) return;
			updating = true;
			resultTable.getTable().setRowSelectionInterval(index + 1, index + 1);
			updating = false;
			if(refresh) refresh();
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	// Selects previous item. 
	public void selectPrevious(boolean refresh)
	{
		try
		{
			if(resultModel.engine.bins.size() < 1) return;
			int index = resultTable.getTable().getSelectedRow();
			if(index < 1) return;
			updating = true;
			resultTable.getTable().setRowSelectionInterval(index - 1, index - 1);
			updating = false;
			// With autoRefresh set, refresh returns at once, so this path loads nothing and fires
			// nothing.
			if(refresh) refresh();
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	// Called when events are fired. 
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if(e.getSource() == runButton)
			{
				generate();
				return;
			}
			if(e.getSource() == prevButton)
			{
				selectPrevious(true);
				return;
			}
			if(e.getSource() != nextButton) return;
			selectNext(true);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}

	private static final String[] strings;
	static
	{
		strings = new String[] {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
		};
	}

	// Decodes a string by XOR-ing each character with a five-step key. 
	private static String decode(String value)
	{
		// Uses the same XOR scheme as the other decoders, with the key sequence 80, 59, 70, 5, 78
		// chosen by index mod 5.
		char[] chars = value.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 80;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 78;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
