/*
 * A vertical panel holds an editable list of file names and a status line, and any change to the
 * list revalidates it. Validation loads each entry as a SegyFile. Entries that fail isValid get an
 * error dialog and are dropped, and the durations of the valid files are summed into total. The
 * label then reports whether any file remains, and commit hands the surviving list to the shared
 * context.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ListValidatorPanel extends BoxPanel implements Viewable, ChangeListener3 {
	protected AppContext2 context;
	/**
	 * Titled strings[0]; the constructor registers the panel as its listener.
	 */
	protected ItemList items = new ItemList(strings[0]);
	protected JLabel statusLabel = new JLabel(" ");
	/**
	 * Sum of getDuration over the entries kept by the last recalculateTotal.
	 */
	protected double total = 0;

	public ListValidatorPanel(AppContext2 context) {
		super(Orientation.Vertical, 3, null);
		try {

			this.context = context;
			this.add(this.items, 10);
			this.add(this.statusLabel, 0);
			this.items.getListeners().add(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onChanged(Object source, Object args) {
		try {

			validateInput();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public ChangeDispatcher getPageNotifier() {
		// No page-level notifier is offered, so callers get null.
		return null;
	}

	protected void recalculateTotal() {
		try {
			this.total = 0;
			ArrayList<String> newList = new ArrayList<>();
			// Each entry is loaded again on every validation.
			for (String itemName : this.items.getItems()) {
				SegyFile item = new SegyFile();

				item.load(itemName);
				if (item.isValid()) {
					newList.add(itemName);
					this.total += item.getDuration();
				} else {
					JOptionPane.showMessageDialog(null, itemName + strings[1], " ",
							JOptionPane.ERROR_MESSAGE);
				}
			}
			// Replaces the list with only the valid entries, in their original order.
			this.items.setItems(newList, false);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean validateInput() {
		try {
			recalculateTotal();
			// An empty list, including one emptied by the filtering above, fails with red text.
			// Otherwise the text is blue and validation succeeds.
			if (this.items.getItems().size() < 1) {
				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(strings[2]);
				return false;
			}
			this.statusLabel.setForeground(Color.blue);
			this.statusLabel.setText(strings[3]);
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	@Override
	public void commit() {
		try {

			// Stores the list as returned, without validating it first.
			this.context.files = this.items.getItems();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void refresh() {
		try {
			validateInput();

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private static final String[] strings;

	// decodes the string table
	static {
		// Fills the four slots in order 0 to 3 through the state switch, XORing each character of
		// p with one of five keys chosen by its index mod 5.
		String[] q = new String[4];
		String[] r = q;
		int s = 0;
		String p = "";
		int t = -1;
		while (true) {
			int i = t;
			char[] c = p.toCharArray();
			int z = c.length;
			int j = 0;
			int k = z;
			boolean b = z != 1;
			while (true) {
				if (!b) {
					while (true) {
						char e = c[j];
						int m;
						switch (j % 5) {
						case 0:
							m = 116;
							break;
						case 1:
							m = 124;
							break;
						case 2:
							m = 19;
							break;
						case 3:
							m = 29;
							break;
						default:
							m = 54;
						}
						c[j] = (char) (e ^ m);
						j++;
						if (k != 0)
							break;
					}
				}
				b = false;
				if (k > j)
					continue;
				break;
			}
			p = new String(c).intern();
			switch (i) {
			case 0:
				r[s] = p;
				r = q;
				s = 2;
				p = "";
				t = 1;
				continue;
			case 1:
				r[s] = p;
				r = q;
				s = 3;
				p = "";
				t = 2;
				continue;
			case 2:
				r[s] = p;
				strings = q;
				break;
			default:
				r[s] = p;
				r = q;
				s = 1;
				p = "";
				t = 0;
				continue;
			}
			break;
		}
	}

}
