/*
 * Builds a modal dialog that lists the names found in the session's data directory and lets the
 * user make one of them current, store the current data under a new name, or close. The
 * constructor lays out the widgets, fills the list through refreshList and then shows the dialog,
 * which blocks until it is disposed. The names field and the JList hold the same entries in the
 * same order, so a selected row maps straight back to a name. actionPerformed dispatches by event
 * source among the select, rename and cancel buttons.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class FileChooserDialog extends JDialog implements ActionListener, ChangeListener3
{
	/**
	 * Texts for labels, titles and messages, looked up by index; the static block below fills all
	 * 18 slots once at class load.
	 */
	private static final String[] strings;
	static {
		String[] data = new String[18];
		String[] target = data; int idx = 0; String part = ""; int state = -1;
		// Each pass XORs the current part with a key repeating every five positions, interns it
		// and stores it at idx; the default case fills slot 0 from the start state -1, cases 0 to
		// 15 fill slots 1 to 16, and case 16 fills slot 17 and publishes the array.
		l1: while(true) {
			char[] chars = part.toCharArray(); int len = chars.length; int pos=0;
			while(pos<len) {
				chars[pos]=(char)(chars[pos]^(pos%5==0?0x1d:(pos%5==1?0x1e:(pos%5==2?0x47:pos%5==3?0x7a:0x52))));
				++pos;
			}
			String symb = new String(chars).intern();
			switch(state) {
				case 0: target[idx] = symb; target = data; idx = 2; part = ""; state = 1; break;
				case 1: target[idx] = symb; target = data; idx = 3; part = ""; state = 2; break;
				case 2: target[idx] = symb; target = data; idx = 4; part = ""; state = 3; break;
				case 3: target[idx] = symb; target = data; idx = 5; part = ""; state = 4; break;
				case 4: target[idx] = symb; target = data; idx = 6; part = ""; state = 5; break;
				case 5: target[idx] = symb; target = data; idx = 7; part = ""; state = 6; break;
				case 6: target[idx] = symb; target = data; idx = 8; part = ""; state = 7; break;
				case 7: target[idx] = symb; target = data; idx = 9; part = ""; state = 8; break;
				case 8: target[idx] = symb; target = data; idx = 10; part = ""; state = 9; break;
				case 9: target[idx] = symb; target = data; idx = 11; part = ""; state = 10; break;
				case 10: target[idx] = symb; target = data; idx = 12; part = ""; state = 11; break;
				case 11: target[idx] = symb; target = data; idx = 13; part = ""; state = 12; break;
				case 12: target[idx] = symb; target = data; idx = 14; part = ""; state = 13; break;
				case 13: target[idx] = symb; target = data; idx = 15; part = ""; state = 14; break;
				case 14: target[idx] = symb; target = data; idx = 16; part = ""; state = 15; break;
				case 15: target[idx] = symb; target = data; idx = 17; part = ""; state = 16; break;
				case 16: target[idx] = symb; {strings = data;} break l1;
				default: target[idx] = symb; target = data; idx = 1; part = ""; state = 0; break;
			}
		}
	}

	protected AppContext3 session;
	/**
	 * Same order as the rows of fileList, so a selected row index is also an index here; replaced
	 * on every refreshList.
	 */
	protected ArrayList<String> names;

	protected JButton cancelButton;
	protected JButton renameButton;

	protected JButton selectButton;
	protected JList fileList;
	protected JLabel infoLabel;

	public FileChooserDialog()
	{
		this.cancelButton = new JButton(strings[17]);
		this.fileList = new JList();
		this.infoLabel = new JLabel();
		try {
			session = AppContext3.getInstance();
			getContentPane().setLayout(new BorderLayout());
			BoxPanel mainPanel = new BoxPanel(Orientation.Vertical, 3, null);

			// render first text line
			String labelText = strings[13];
			mainPanel.addItem(new JLabel(labelText), 0);
			// second text line shows the current name
			session = AppContext3.getInstance();
			infoLabel.setText(strings[11] + session.getCurrentName());
			infoLabel.setForeground(Color.BLUE);
			FontUtil.applyFontScale(infoLabel, 1);
			infoLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			mainPanel.addItem(infoLabel, 0);
			// add scrolled file list
			mainPanel.addItem(new JScrollPane(fileList), 10);
			this.renameButton = mainPanel.addButton(strings[16], this, 0);
			this.selectButton = mainPanel.addButton(strings[10], this, 0);
			refreshList();

			BoxPanel bottomPanel = new BoxPanel(Orientation.Horizontal, 3, null);
			bottomPanel.addSpacing(10);
			bottomPanel.addItem(cancelButton, 0);
			bottomPanel.addSpacing(10);
			cancelButton.addActionListener(this);

			getContentPane().add(mainPanel, BorderLayout.CENTER);
			getContentPane().add(bottomPanel, BorderLayout.SOUTH);
			// Because the dialog is modal, setVisible(true) below blocks until a button disposes
			// it or it is closed, and requestFocus runs only after that.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			setTitle(strings[14]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
		} catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void refreshList()
	{
		try {
			names = FileUtils.listNames(session.getDataDirectory(), false);
			this.fileList.setListData(names.toArray());
		} catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void onChanged(Object sender, Object data)
	{
	}

	protected void renameFile()
	{
		try {
			// The message types 1, 0 and -1 in this method are JOptionPane's information, error
			// and plain kinds.
			JOptionPane.showMessageDialog(null, strings[2], "", 1);
			String name2 = JOptionPane.showInputDialog(null, strings[7], strings[9], -1);
			// A cancelled prompt gives null and an empty entry gives length 0; either ends the
			// rename with nothing written.
			if( name2 == null ) return;
			if( name2.length() < 1 ) return;
			String newPath = FileUtils.makeNewPath(session.getDataDirectory(), name2);
			if( newPath == null )
			{
				JOptionPane.showMessageDialog(null, strings[5], strings[4], 0);
				return;
			}
			// Read before switchTo changes the session, because the copy source and the final
			// message need the old path and name.
			String path1 = session.getCurrentPath();
			String name1 = session.getCurrentName();
			session.flush();
			// The store sits at the new path plus a fixed suffix; the main data is added and
			// written before the extra data.
			DataStore store = StreamFactory.createDefault(false, newPath + "" + strings[8]);
			store.add(session.getMainData());
			store.write(session.getMainData(), 0);
			store.add(session.getExtraData());
			store.write(session.getExtraData(), 0);
			store = null;
			System.gc();
			FileUtils.copyFiles(path1, newPath, strings[1]);
			session.switchTo(name2);
			MessageBuilder progress = AppContext3.getNotifier().createMessage();
			progress.setTitle(strings[3]);
			progress.addLine(strings[0] + name1);
			progress.addLine(strings[6] + name2);
			progress.show();
			dispose();
		} catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try {
			if( event.getSource() == this.selectButton )
			{
				// With no row selected the index is -1, so names.get throws and the catch below
				// logs it without switching.
				int index = fileList.getSelectedIndex();
				String selectedName = names.get(index);
				// Picking the current name again, in any letter case, returns and leaves the
				// dialog open.
				if( selectedName.equalsIgnoreCase(session.getCurrentName()) ) return;
				session.switchTo(selectedName);
				dispose();
				return;
			}
			if( event.getSource() == this.renameButton )
			{
				renameFile();
				return;
			}
			if( event.getSource() != this.cancelButton ) return;
			dispose();
		} catch(Exception e) {
			ErrorLogger.log(e);
		}
	}
}
