/*
 * Shows a data block from a SegyFile in a list as 40 lines of 80 bytes each, turned into text in
 * one of four modes picked in a combo box. Modes 1 to 3 use a named charset from the table, while
 * mode 0 uses the platform default charset. The list is rebuilt whenever the file notifies this
 * panel through onChanged and whenever the combo selection changes.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class DataListPanel extends BoxPanel implements ItemListener, ChangeListener3 
{
	/**
	 * Table holding the label, the combo item texts, the list font name and the three charset
	 * names.
	 */
	private static final String[] strings;
	// Decodes the string table
	static 
	{
		// Nine slots; the same stepping as in ConfigSplitPane fills 0 through 8, with case 7
		// storing slot 8 and ending the loop.
		String[] buffer = new String[9]; 
		decoding:
		for (int index = 0, step = -1;;) {
			char[] chars = "".toCharArray();
			// The key cycles every five positions, chosen by i % 5.
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0: key = 67; break;
				case 1: key = 80; break;
				case 2: key = 62; break;
				case 3: key = 122; break;
				default: key = 119; break;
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
				break decoding;
			default: buffer[index] = cur;
				step = 0;
				index = 1;
				continue;
			}
		}
		strings = buffer;
	}
	
	protected SegyFile dataSource;
	protected JComboBox<String> modeCombo = new JComboBox<>();
	protected JList<String> dataList = new JList<>();
	
	public DataListPanel(SegyFile dataSource) {
		super(Orientation.Vertical, 3, null);
		try {
			this.dataSource = dataSource;
			// A null dataSource throws here; the exception is caught and logged, and the panel
			// stays empty.
			this.dataSource.getListeners().add(this);		
			
			BoxPanel p0 = this.addBox(Orientation.Horizontal, 3, null, 0);		
			p0.addComponent(new JLabel(strings[2]), 0);
			p0.addComponent(modeCombo, 10);
			// Item k selects mode k in refreshList, so the order of these calls sets the mode
			// numbers.
			modeCombo.addItem(strings[1]);
			modeCombo.addItem(strings[3]);
			modeCombo.addItem(strings[5]);
			modeCombo.addItem(strings[0]);
			// Chosen before the item listener is added, so no refresh runs during construction.
			modeCombo.setSelectedIndex(3);
			modeCombo.addItemListener(this);

			dataList.setFont(new Font(strings[4], Font.PLAIN, 12));
			this.addComponent(new JScrollPane(dataList), 10);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	
	
	protected void refreshList() {
		boolean debug = Settings2.debugMode;
		try {
			DefaultListModel<String> model = new DefaultListModel<String>();
			
			// With no data, an empty model clears the list.
			if (dataSource.hasData() == false) {
				dataList.setModel(model);
				return;
			}
			
			// Needs at least 40 × 80 = 3200 bytes; a shorter array throws, which is caught, and in
			// modes 1 to 3 the list keeps its old model.
			byte[] dataRow = dataSource.getData();
			String encoding = "";
			
			// Mode 0 shows the raw bytes, the other modes decode them with a charset
			if (modeCombo.getSelectedIndex() == 0) { for (int i = 0; i < 40; i++) { model.addElement(new String(dataRow, (i * 80), 80)); if (debug) break; } if (!debug) { dataList.setModel(model); return; } }	
			if (modeCombo.getSelectedIndex() == 1) encoding = strings[8];
			if (modeCombo.getSelectedIndex() == 2) encoding = strings[7];
			if (modeCombo.getSelectedIndex() == 3) encoding = strings[6];
			
			for (int i = 0; i < 40; i++) { 
				model.addElement(new String(dataRow, (i * 80), 80, encoding)); if (debug) break; 
			}
			
	
			dataList.setModel(model);
		} 
		catch (Exception e) {
			ErrorLogger.log(e);
		}		
	}
		
	
	
	@Override
	public void onChanged(Object sender, Object data) {
		try {
			// Only notifications from the watched file trigger a rebuild.
			if (sender != dataSource) return;
			
			refreshList();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}		
	}



	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			refreshList();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
