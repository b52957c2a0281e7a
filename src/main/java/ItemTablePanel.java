/*
 * Shows a dataset's item table in a vertical scroll pane, with a drop-down editor on the second
 * column and a check-box renderer and editor on the check column. The constructor does all the
 * wiring. The listener and view callbacks leave state unchanged, and isReady reports true.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class ItemTablePanel extends BoxPanel implements ItemListener, ActionListener, Viewable, DocumentListener
{
	// containing data-set
	
	Dataset dataset;
	
	private JList<Layer> list;
	
	ItemTableModel2 tableModel;
	JTable table;
	
	ArrayList<ItemPickerPanel> rows = new ArrayList<ItemPickerPanel>();
	/**
	 * Built once at class load by passing these chars through decodeString.
	 */
	private static final String columnKey = ItemTablePanel.decodeString((new char[] { '0', 15, 30, 31, 1, 4 }));
	
	public ItemTablePanel(Dataset dataset)
	{
		super(Orientation.Vertical, 3, null);
		// Read once here. When Dataset.mode is non-zero, the loop below stops after adding the
		// first ColumnType2 value, so the drop-down offers a single choice.
		final int cW = Dataset.mode;
		
		try
		{
		
		// -save references
		
		this.dataset = dataset;
		
		// The dataset is handed straight to the list as its data.
		list = new JList<Layer>(dataset);
		
		// -create the table panel-model and table-panel
		
		tableModel = new ItemTableModel2(dataset);
		table = new JTable(tableModel);
		
		// Column index 1 is hard-coded, so if the model's column order changes, this editor
		// attaches to a different column.
		TableColumn column = table.getColumnModel().getColumn(1);
		
		JComboBox comboBox = new JComboBox();
		
		final ColumnType2[] arr = ColumnType2.values();
		
		for(int i = 0; i < arr.length; ++i)
		{
			comboBox.addItem(arr[i]);
			
			if(cW != 0) break;
		}
		
		column.setCellEditor(new DefaultCellEditor(comboBox));
		
		table.getColumn(ItemTableModel2.CHECK_COLUMN).setCellRenderer(new BooleanCellRenderer());
		table.getColumn(ItemTableModel2.CHECK_COLUMN).setCellEditor(new CellEditor(new JCheckBox()));
		
		// -add the table in a scroll pane
		
		addComponent(new JScrollPane(table), 10);
		}
		
		catch(Exception e)
		{
			// Any failure is logged and not rethrown; the panel keeps only the components added
			// before the failure.
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public ChangeDispatcher getChangeDispatcher()
	{
		// No dispatcher is provided, so callers get null.
		return null;
	}
	
	@Override
	public void refresh(){}
	
	@Override
	public void insertUpdate(DocumentEvent e)
	{
	}
	
	@Override
	public void removeUpdate(DocumentEvent e)
	{

	}
	
	@Override
	public void changedUpdate(DocumentEvent e)
	{
	
	}

	@Override
	public void activate() {
	}

	@Override
	public void deactivate() {
	}

	@Override
	public boolean isReady() {
		// Reports ready unconditionally.
		return true;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		
	}
	
	// -xor each char with a rotating five-value key
	private static String decodeString(char[] encoded) {
		// Rewrites the passed array in place, XOR-ing the char at index i with a key picked by i %
		// 5. Indexes 0 and 4 share 116, and index 7 uses the key for remainder 2, which is 23. The
		// result is interned, so equal results share one String.
		for (int i = 0; i < encoded.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 116;
					break;
			}
			encoded[i] = (char) (encoded[i] ^ key);
		}
		return new String(encoded).intern();
	}

}
