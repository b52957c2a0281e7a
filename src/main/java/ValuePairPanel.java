/*
 * A two-row form pairs two ItemComboBox fields, and the second field follows the first. Choosing a
 * first value selects the second value that the current Settings4 lookup gives for it. Selections
 * are remembered per Config8 mode, keyed by the mode's Description, with strings[2] and strings[3]
 * as defaults. The updating flag silences onChanged while the panel changes the fields itself.
 * User changes to either field fire the notifier.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;

public class ValuePairPanel extends FormLayout implements ActionListener, ChangeListener3 {
	protected Config8 mode;
	protected Settings4 settings = new Settings4();
	/**
	 * Starts true, so field changes are ignored until applySettings or setMode has run once.
	 */
	protected boolean updating = true;
	protected ChangeDispatcher notifier = new ChangeDispatcher();

	public ChangeDispatcher getNotifier() {
		return this.notifier;
	}

	protected ItemComboBox firstField = new ItemComboBox(strings[1]);

	protected ItemComboBox secondField = new ItemComboBox(strings[5]);

	/**
	 * Last nonempty first and second values per mode Description. The constructor fills both maps
	 * for every mode.
	 */
	protected HashMap<String, String> firstValues = new HashMap<>();

	protected HashMap<String, String> secondValues = new HashMap<>();

	public ValuePairPanel(int columnCount, String layoutString) {
		super(columnCount, layoutString);
		// Shot is the mode used until setMode is called.
		this.mode = Config8.Shot;
		try {

			this.add(0, new JLabel(strings[4]), this.firstField);
			this.add(1, new JLabel(strings[0]), this.secondField);
			this.firstField.getListeners().add(this);
			this.secondField.getListeners().add(this);
			for (Config8 mode : Config8.values()) {
				this.firstValues.put(mode.Description, strings[2]);
				this.secondValues.put(mode.Description, strings[3]);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setValues(String first, String second) {
		try {
			this.firstField.selectItem(first);
			this.secondField.selectItem(second);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public String getSecondValue() {
		try {
			String retVal = this.secondField.getSelectedValue();
			// An empty selection is returned but not remembered, so the mode keeps its previous
			// value.
			if (!retVal.isEmpty())
				this.secondValues.put(this.mode.Description, retVal);
			return retVal;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// On failure, falls back to the same text the field was built with.
			return strings[5];
		}
	}

	public String getFirstValue() {
		try {
			String retVal = this.firstField.getSelectedValue();
			if (!retVal.isEmpty())
				this.firstValues.put(this.mode.Description, retVal);
			return retVal;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return strings[1];
		}
	}

	public void applySettings(Settings4 other) {
		try {
			if (other == null)
				return;
			// Settings that already match are left as they are; otherwise a copy is kept.
			if (!other.matches(this.settings)) {
				this.settings = other.copy();

			}
			this.updating = true;
			// Refills the first field, then picks the second value that belongs to whatever the
			// first field now shows.
			this.firstField.setItems(this.settings.getItems());
			String firstVal = this.firstField.getSelectedValue();
			this.secondField.selectItem(this.settings.lookup(firstVal));
			this.updating = false;

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setDescriptionValues(Config8 mode, String first, String second) {
		try {
			// Null or empty input falls back to the defaults strings[2] and strings[3].
			if (first == null)
				first = strings[2];
			if (first.isEmpty())
				first = strings[2];
			if (second == null)
				second = strings[3];
			if (second.isEmpty())
				second = strings[3];
			this.firstValues.put(mode.Description, first);
			this.secondValues.put(mode.Description, second);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setMode(Config8 value) {
		try {
			this.mode = value;
			this.updating = true;
			// Both lists are emptied before the remembered values for the new mode are selected.
			this.secondField.setItems(new ArrayList<>());
			this.firstField.setItems(new ArrayList<>());
			this.secondField.selectItem(this.secondValues.get(this.mode.Description));
			this.firstField.selectItem(this.firstValues.get(this.mode.Description));
			this.updating = false;
		} catch (Exception ex) {

			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	public static boolean verbose;

	@Override
	public void onChanged(Object sender, Object e) {
		try {

			if (this.updating)
				return;
			if (sender == this.firstField) {
				this.updating = true;
				String firstVal = this.firstField.getSelectedValue();
				// Selects the mode's remembered value first, then the settings' match for the new
				// first value, in that order.
				this.secondField.selectItem(this.secondValues.get(this.mode.Description));
				this.secondField.selectItem(this.settings.lookup(firstVal));
				this.updating = false;
			}

			// Fires for user changes in either field, after any update of the second field.
			this.notifier.fire(this, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private static final String[] strings;

	// decodes the string table
	static {
		// Fills the six slots in order 0 to 5 through the state switch, XORing each character of p
		// with one of five keys chosen by its index mod 5.
		String[] q = new String[6];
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
							m = 121;
							break;
						case 1:
							m = 56;
							break;
						case 2:
							m = 50;
							break;
						case 3:
							m = 112;
							break;
						default:
							m = 72;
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
				r = q;
				s = 4;
				p = "";
				t = 3;
				continue;
			case 3:
				r[s] = p;
				r = q;
				s = 5;
				p = "";
				t = 4;
				continue;
			case 4:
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
