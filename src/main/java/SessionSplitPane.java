/*
 * Lays out a session view as a vertical split. The top is a horizontal split with an option box
 * and two tabs on the left and a tree view on the right; the bottom is a FileListPanel. The pane
 * listens to the tree's selection model and to the option box, and onChanged routes their events.
 * Tree changes move the viewer, the option box's export action copies the session file, and any
 * other option value goes to the session.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

// Loaded session details tab display panel. 
public class SessionSplitPane extends JSplitPane implements 
	ActionListener, ChangeListener3
{
	// Fields. 
	protected SegyFile session;
	protected AttributeTable viewer;
	protected JSplitPane topSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	protected TreeView treeView;
	protected DataBinding optionBox;
	protected FileListPanel statusPanel;
	
	// Create from session and viewer. 
	public SessionSplitPane(SegyFile session, AttributeTable viewer)
	{
		super(JSplitPane.VERTICAL_SPLIT);
		try
		{
			this.session = session;
			this.viewer = viewer;
			// If either builder fails, it logs the error and returns null, and that null is placed
			// in the split.
			topSplit.setLeftComponent(createTabPanel());
			topSplit.setRightComponent(createTreePanel());
			setTopComponent(topSplit);
			statusPanel = new FileListPanel(session, viewer, false);
			setBottomComponent(statusPanel);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	// Creates and returns the tree view. 
	protected JComponent createTreePanel()
	{
		try
		{
			treeView = new TreeView(session);
			treeView.getSelectionModel().addChangeListener(this);
			return treeView;
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
		return null;
	}
	
	// Creates and returns the tab panel. 
	protected JComponent createTabPanel()
	{
		try
		{
			BoxPanel container = new BoxPanel(Orientation.Vertical, 3, null);
			optionBox = new DataBinding(false, true, 3, strings[0], this);
			container.addComponent(optionBox, 0);
			JTabbedPane tabs = new JTabbedPane();
			container.addComponent(tabs, 10);
			tabs.addTab(strings[2], new SettingsPanel4(session));
			tabs.addTab(strings[1], new DataListPanel(session));
			return container;
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
		return null;
	}
	
	// Called when events are fired. 
	@Override
	public void actionPerformed(ActionEvent e)
	{
	}
	
	// Copies the leading bytes of the session file to a new file. 
	public void exportFile()
	{
		try
		{
			if(!session.isValid())
			{
				JOptionPane.showMessageDialog(null, strings[6],
					strings[6], 0);
				return;
			}
			String path = session.getPath() + strings[5];
			// The byte count is 3600 plus 1000 per second of duration, so a 10-second session
			// gives 13600 bytes.
			int length = 60 * 60 
					+ 1000 * session.getDurationSeconds();
			RandomAccessFile file = new RandomAccessFile(
					session.getPath(), "r");
			ByteBuffer data = Buffers.allocate(0, length + 1000000);
			// The count actually read replaces length, so a shorter source is copied only as far
			// as it goes. At end of file read returns -1, the write below then throws, and the
			// catch logs it.
			length = file.read(data.array(), 0, length);
			file.close();
			file = new RandomAccessFile(path, "rw");
			file.write(data.array(), 0, length);
			file.close();
			JOptionPane.showMessageDialog(null, path,
				strings[4], JOptionPane.INFORMATION_MESSAGE);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	// Called when component events are fired. 
	public void onChanged(Object source, Object data)
	{
		try
		{
			// The event carries no payload that is used here; the row and column are read back
			// from the tree view.
			if(source == treeView)
			{
				viewer.showRange(treeView.getRow(), treeView.getColumn(),
						session.getSettings().range);
				return;
			}
			if(source != optionBox) return;
			// The export action is matched ignoring case, and any other data from the option box
			// applies the box's current value to the session.
			if(data != null && data instanceof String && 
				((String)data).equalsIgnoreCase(DataBinding.exportAction))
			{
				exportFile();
				return;
			}
			session.applyOption(optionBox.getValue());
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
			decode(""), decode(""), decode("")
		};
	}

	// Decodes a string by XOR-ing each character with a five-step key. 
	private static String decode(String value)
	{
		// Keys are picked by index mod 5 from 70, 55, 31, 8, 8, so positions 3 and 4 of each group
		// of five share a key.
		char[] chars = value.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 70;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
