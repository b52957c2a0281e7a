/*
 * A horizontal Swing panel lets the user pick one of a DataTable's columns whose values are all
 * distinct and type a value in that column. Its current value is the matching value from a fixed
 * column, named by the table name plus strings[1]. setTable lists the eligible columns, and
 * refreshBounds builds two-way lookups between the fixed column and the chosen column. commitValue
 * snaps typed input to the nearest value present, and setValue stores the result. The chosen
 * column and the value are remembered per table name, and ignoreEvents stops combo changes the
 * panel makes itself from re-running the refresh.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ComboIndexPanel extends BoxPanel implements ItemListener, ActionListener {
	protected JComboBox<String> valueCombo = new JComboBox<>();

	protected JTextField valueField = new JTextField();

	protected JButton applyButton;

	/**
	 * Starts true, so selection changes before a table is loaded are ignored. fillItems and
	 * selectItem raise it while they change the combo and lower it afterwards.
	 */
	protected boolean ignoreEvents = true;

	protected ChangeDispatcher notifier = new ChangeDispatcher();

	public ChangeDispatcher getNotifier() {
		return this.notifier;
	}

	protected DataTable table;

	protected String selectedColumn;

	protected boolean foundSelected = false;

	protected boolean selectedMatched = false;

	/**
	 * Holds a value of the fixed column (a key of upperBounds), not what the text field shows.
	 * 1000 is also the value setTable tries for a table with no saved value.
	 */
	protected int currentValue = 1000;

	/**
	 * Filled by refreshBounds. lowerBounds is keyed by chosen-column values and upperBounds by
	 * fixed-column values, and each key is paired with the other column's value from the same row.
	 */
	protected Converter lowerBounds = new Converter();

	protected Converter upperBounds = new Converter();

	/**
	 * Upper holds the range of chosen-column values and Lower the range of fixed-column values
	 * over all rows. They are reset to the opposite extremes before each scan, so the first row
	 * sets both ends.
	 */
	protected int maxUpper = Integer.MIN_VALUE;

	protected int minUpper = Integer.MAX_VALUE;

	protected int maxLower = Integer.MIN_VALUE;

	protected int minLower = Integer.MAX_VALUE;

	/**
	 * Per table name, the last chosen column and the last stored value, both restored by setTable.
	 */
	protected HashMap<String, String> selectedByTable = new HashMap<>();

	protected HashMap<String, Integer> savedValues = new HashMap<>();

	public void setFieldBackground(Color value) {
		try {
			this.valueField.setBackground(value);
		} catch (Exception ex) {

			ErrorLogger.log(ex);
		}
	}

	protected void refreshBounds() {
		try {

			this.lowerBounds = new Converter();
			this.upperBounds = new Converter();
			this.maxUpper = Integer.MIN_VALUE;
			this.minUpper = Integer.MAX_VALUE;
			this.maxLower = Integer.MIN_VALUE;
			this.minLower = Integer.MAX_VALUE;
			// A combo with no selection gives null here, which throws on the next line and is
			// logged, leaving the lookups empty.
			String chosenColumn = (String) this.valueCombo.getSelectedItem();
			this.selectedByTable.put(this.table.name(), chosenColumn);
			this.selectedMatched = chosenColumn.equalsIgnoreCase(this.selectedColumn);
			// sel is the fixed column and text the chosen one. Each row adds its pair in both
			// directions, so values can be translated either way.
			int sel = this.table.indexOf(this.selectedColumn);
			int text = this.table.indexOf(chosenColumn);
			for (int j = 0; j < this.table.rowCount(); j++) {
				int x = this.table.valueAt(j, sel);
				int y = this.table.valueAt(j, text);
				this.maxLower = Math.max(this.maxLower, x);
				this.minLower = Math.min(this.minLower, x);
				this.maxUpper = Math.max(this.maxUpper, y);
				this.minUpper = Math.min(this.minUpper, y);
				this.lowerBounds.put(y, x);

				this.upperBounds.put(x, y);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void commitValue() {
		try {

			// With no rows loaded there is nothing to snap to, so typed input is ignored.
			if (this.upperBounds.size() < 1)
				return;
			// Unparsable text becomes 0, input is limited to plus or minus two billion, and the
			// result is then clamped to the chosen column's range.
			int val = NumberParser.parse(this.valueField, 0, -2000000000, 2000000000);
			val = Math.max(val, this.minUpper);
			val = Math.min(val, this.maxUpper);
			// move to the nearest value that is present
			if (!this.lowerBounds.contains(val))
				for (int j = 1; j < 100000000; j++) {
					// Searches outward one step at a time, trying above before below; setting j to
					// the bound ends the loop. Example: with chosen values 10 and 20, typed 14
					// becomes 10 and typed 16 becomes 20. Typed 15 becomes 20, because the upward
					// check at j = 5 runs first.
					if (this.lowerBounds.contains(val + j)) {
						val += j;
						j = 100000000;
					}
					if (this.lowerBounds.contains(val - j)) {
						val -= j;
						j = 100000000;
					}
				}
			// Translates the chosen-column value back to the fixed-column value of the same row,
			// which is what setValue expects.
			setValue(this.lowerBounds.convert(val));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public int getValue() {
		int val = 1000;
		try {

			// Applies whatever is in the text field first, so callers see pending edits.
			commitValue();
			val = this.currentValue;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return val;
	}

	public void setValue(int value) {
		try {
			// Only fixed-column values present in the table are accepted. Anything else leaves
			// currentValue unchanged and shows strings[2] in the field.
			if (this.upperBounds.contains(value)) {
				this.currentValue = value;
				this.savedValues.put(this.table.name(), new Integer(value));
				int val = this.upperBounds.convert(value);
				// The field shows that row's chosen-column value, not the stored value.
				this.valueField.setText(Integer.toString(val));
				return;
			}

			this.valueField.setText(strings[2]);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setTable(DataTable table) {
		try {

			// Every control starts disabled, and a null table or one with no columns leaves them
			// that way.
			fillItems(new ArrayList<>());
			setEnabled(false);
			this.applyButton.setEnabled(false);
			this.valueCombo.setEnabled(false);
			this.valueField.setEnabled(false);
			this.table = table;
			if (table == null) {
				this.ignoreEvents = true;
				this.valueCombo.removeAllItems();
				this.valueField.setText("");
				return;
			}
			if (this.table.columnCount() < 1)
				return;
			this.applyButton.setEnabled(true);
			this.valueCombo.setEnabled(true);
			this.valueField.setEnabled(true);
			this.selectedColumn = this.table.name() + strings[1];
			this.foundSelected = false;
			ArrayList<String> list = new ArrayList<>();
			// Only columns whose values are all distinct are offered, so each value maps to
			// exactly one row. With zero rows, every column qualifies.
			for (int j = 0; j < this.table.columnCount(); j++) {
				String name = this.table.columnName(j);
				if (this.table.indexOf(name) != j) {
					// a repeated column name is still offered
				}
				Converter values = new Converter();
				boolean unique = true;
				for (int i = 0; unique && i < this.table.rowCount(); i++) {
					int v = this.table.valueAt(i, j);
					if (!values.contains(v))
						values.put(v, v);
					else
						unique = false;
				}
				if (!unique)
					continue;
				list.add(name);
				if ((this.foundSelected) || (!this.selectedColumn.equalsIgnoreCase(name)))
					continue;
				this.foundSelected = true;
			}
			Collections.sort(list);
			fillItems(list);
			// Prefers the column last chosen for this table over the default fixed column.
			if (this.selectedByTable.containsKey(this.table.name()))
				selectItem(this.selectedByTable.get(this.table.name()));
			else
				selectItem(this.selectedColumn);
			// Bounds must be rebuilt before setValue, since setValue checks the new upperBounds.
			refreshBounds();
			if (this.savedValues.containsKey(this.table.name()))
				setValue(this.savedValues.get(this.table.name()).intValue());
			else
				setValue(1000);
		} catch (Exception ex) {

			ErrorLogger.log(ex);
		}
	}

	protected void selectItem(String itemName) {
		try {

			// With an empty combo, ignoreEvents is left as fillItems set it.
			if (this.valueCombo.getItemCount() < 1)
				return;
			// Raised so the ItemEvent from setSelectedIndex does not trigger itemStateChanged.
			// Matching ignores case and takes the first hit.
			this.ignoreEvents = true;
			for (int j = 0; j < this.valueCombo.getItemCount(); j++) {
				if (!this.valueCombo.getItemAt(j).equalsIgnoreCase(itemName))
					continue;
				this.valueCombo.setSelectedIndex(j);
				this.ignoreEvents = false;
				return;
			}
			this.ignoreEvents = false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void fillItems(ArrayList<String> items) {
		try {
			// Stays true for a null or empty list, so a combo with no items never reacts to
			// events.
			this.ignoreEvents = true;
			this.valueCombo.removeAllItems();
			if (items == null)
				return;
			if (items.size() < 1)
				return;
			int index = -1;
			for (int j = 0; j < items.size(); j++) {
				String name = items.get(j);
				this.valueCombo.addItem(name);
			}
			this.ignoreEvents = false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public ComboIndexPanel() {
		super(Orientation.Horizontal, 0, null);
		try {

			this.valueCombo.addItemListener(this);
			this.valueCombo.setEditable(false);

			this.valueField.addActionListener(this);
			// The button is labeled strings[0] and shares actionPerformed with the field's Enter
			// key.
			this.add(this.valueCombo, 10);
			this.add(this.valueField, 10);
			this.applyButton = this.addButton(strings[0], this, 10);
			JTextField field = this.valueField;
			// Width is fixed at 100 pixels for both preferred and minimum size, keeping the
			// field's natural height.
			field.setPreferredSize(new Dimension(100, this.valueField.getPreferredSize().height));
			field = this.valueField;
			field.setMinimumSize(new Dimension(100, this.valueField.getPreferredSize().height));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Commits, then notifies listeners with null arguments, whether or not the typed value
			// was accepted.
			commitValue();
			this.notifier.fire(this, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			if (this.ignoreEvents)
				return;

			// 1 is ItemEvent.SELECTED, so the deselection event for the previous item is skipped.
			if (e.getStateChange() != 1)
				return;
			if (this.valueCombo.getItemCount() < 1)
				return;
			refreshBounds();
			// Shows the same fixed-column value again, now through the newly chosen column.
			setValue(this.currentValue);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private static final String[] strings;

	// decodes the string table
	static {
		// Fills the three slots in the order 0, 1, 2: t selects the next slot in the switch, and
		// the inner loop XORs each character of p with one of five keys picked by its index mod 5.
		String[] q = new String[3];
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
							m = 9;
							break;
						case 1:
							m = 82;
							break;
						case 2:
							m = 27;
							break;
						case 3:
							m = 50;
							break;
						default:
							m = 46;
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
