/*
 * A modal Swing dialog that fills a chosen column of a table with tag values taken from rows
 * queried from a selected source. The mode string decides which table the application context
 * supplies. The constructor builds a form whose rows depend on which of two columns the table
 * already has, and picking a source reloads the field lists of the other combos. On OK, submit
 * rejects reserved target names, then picks one of three fill routines from the checkbox and those
 * column flags. Each routine matches table rows to the closest source row below a distance of 0.5,
 * copies its tag, then pushes the changed column to the data store.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class FillDialog extends JDialog implements ChangeListener3, ActionListener {
	protected String mode;
	protected AppContext3 store;
	/**
	 * Set in the constructor from the mode string; every fill routine reads and writes this table.
	 */
	protected DataTable table;
	/**
	 * True when the table lacks the column named by strings[2]; when false, the sort row is shown
	 * and fillManhattan can be chosen.
	 */
	protected boolean hasOptionD;
	protected int counter;
	/**
	 * True when the table lacks the column named by strings[11]; when false, the range row and
	 * checkbox are shown and fillWeighted can be chosen.
	 */
	protected boolean hasOptionF;
	protected int state;
	/**
	 * These initializers can read strings even though it is declared lower down, because the
	 * static block runs when the class loads, before any instance exists.
	 */
	protected JButton cancelButton = new JButton(strings[3]);
	protected JButton okButton = new JButton(strings[13]);
	protected ItemComboBox sourceCombo = new ItemComboBox();
	protected ItemComboBox tagCombo = new ItemComboBox();
	protected ItemComboBox valueCombo = new ItemComboBox();
	protected ItemComboBox sortCombo = new ItemComboBox();
	protected ItemComboBox rangeCombo = new ItemComboBox();
	protected JCheckBox optionCheckBox = new JCheckBox(strings[18]);
	protected ItemComboBox groupCombo = new ItemComboBox();

	public FillDialog(String mode) {
		try {
			this.mode = mode;
			this.store = AppContext3.getInstance();
			this.getContentPane().setLayout(new BorderLayout());
			BoxPanel bottomPanel = new BoxPanel(Orientation.Vertical, 3, null);
			try {
				// The mode is compared case-insensitively against two entries. If it matches
				// neither, table stays null, the call on the next table line throws, and the outer
				// catch only logs it.
				if(mode.equalsIgnoreCase(strings[14])) {
					this.table = this.store.getPrimaryTable();
				}
			} catch (Exception e) {
				throw e;
			}
			try {
				if(mode.equalsIgnoreCase(strings[4])) {
					this.table = this.store.getSecondaryTable();
				}
			} catch (Exception e) {
				throw e;
			}
			
			bottomPanel.addSubPanel(Orientation.Vertical, 3, strings[12], 0).addComponent(this.groupCombo, 0);
			this.groupCombo.setItems(this.table.getColumnNames());
			// Both flags are fixed here, so the form layout and the fill choice in submit agree
			// for the dialog's whole life.
			this.hasOptionF = !this.table.hasColumn(strings[11]);
			this.hasOptionD = !this.table.hasColumn(strings[2]);
			FormLayout form = bottomPanel.addForm(3, strings[10],  0);
			// The row counter n is bumped after each added row, so optional rows that are skipped
			// leave no gaps in the form.
			int n = 0;
			try {
				form.addRow(n++, new JLabel(strings[6]), this.sourceCombo);
				form.addRow(n++, new JLabel(strings[15]), this.valueCombo);
				if(!this.hasOptionD) {
					form.addRow(n++, new JLabel(strings[8]), this.sortCombo);
				}
			} catch (Exception e) {
				throw e;
			}
			try {
				if(!this.hasOptionF) {
					form.addRow(n++, new JLabel(strings[7]),this.rangeCombo);
					form.addRow(n++, new JLabel(" "), this.optionCheckBox);
					// The checkbox gets a listener only when it is shown; actionPerformed uses it
					// to turn the range combo on and off.
					this.optionCheckBox.addActionListener(this);
				}
			} catch (Exception e) {
				throw e;
			}
			form.addRow(n++, new JLabel(strings[9]), this.tagCombo);
			// Registered so that changes in the source combo reach onChanged, which reloads the
			// four field combos.
			this.sourceCombo.getListeners().addListener(this);
			this.sourceCombo.setItems(this.store.getSourceProvider().getSourceNames());
			String selection = this.sourceCombo.getSelectedValue();
			this.store.getSourceProvider().getFieldNames(selection);
			BoxPanel controlPanel = new BoxPanel(Orientation.Horizontal, 3, null);
			controlPanel.addSpacing(10);
			controlPanel.addComponent(this.okButton, 0);
			controlPanel.addComponent(this.cancelButton, 0);
			controlPanel.addSpacing(10);
			
			
			this.okButton.addActionListener(this);
			this.cancelButton.addActionListener(this);
			this.getContentPane().add(bottomPanel, BorderLayout.CENTER);
			this.getContentPane().add(controlPanel, BorderLayout.SOUTH);
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// The value 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the
			// dialog, as Cancel does.
			this.setDefaultCloseOperation(2);
			this.pack();
			// The width is widened by 200 pixels after pack so the combos have room for long
			// names.
			this.setSize(this.getSize().width + 200, this.getSize().height);
			this.setTitle(strings[17]);
			// A null parent centres the dialog on the screen.
			this.setLocationRelativeTo(null);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void showDialog() {
        try {
        	try {
				// Source names are reloaded on each showing, so sources added after construction
				// appear.
				this.sourceCombo.setItems(this.store.getSourceProvider().getSourceNames());
				this.refreshLists();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
            this.setVisible(true);
            this.requestFocus();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

	protected void refreshLists() {
		try {
			String sourceName = this.sourceCombo.getSelectedValue();
			// One field list fills all four combos, so value, tag, sort and range can each name
			// any field of the chosen source.
			ArrayList fields = this.store.getSourceProvider().getFieldNames(sourceName);
			this.tagCombo.setItems(fields);
			this.sortCombo.setItems(fields);
			this.valueCombo.setItems(fields);
			this.rangeCombo.setItems(fields);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Fetches the context's data store afresh and returns null if that throws, so callers must
	 * check the result.
	 */
	protected DataStore getProcessor() {
		try {
			return AppContext3.getInstance().getDataStore();
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public void onChanged(Object o, Object n) {
		try {
			// Events from any object other than the source combo are ignored.
			if (o != this.sourceCombo) {
				return;
			}
			this.refreshLists();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected boolean fillNearest() {
		boolean debug = DebugFlags.enabled;
		try {
			String groupName = this.groupCombo.getSelectedValue();
			String sourceName = this.sourceCombo.getSelectedValue();
			String valueName = this.valueCombo.getSelectedValue();
			String tagName = this.tagCombo.getSelectedValue();
			// The query filter is built from the selected value, tag and source names, and column
			// indexes are looked up once, before the loops.
			String filter = String.format(strings[19], valueName, tagName, sourceName);
			DataTable sourceTable = this.store.getSourceProvider().query(sourceName, filter, LabelNames.DEFAULT);
			int sourceValueIndex = sourceTable.getColumnIndex(valueName);
			int sourceTagIndex = sourceTable.getColumnIndex(tagName);
			int tableOutIndex = this.table.getColumnIndex(strings[0]);
			int tableGroupIndex = this.table.getColumnIndex(groupName);
			for (int i = 0; i < this.table.getRowCount(); ++i) {
				// A match must be strictly closer than 0.5. For example, a table value of 3.2
				// against source values 3.0 and 3.5 gives 0.2 and 0.3, so the tag of the 3.0 row
				// is used. Because the test is strict, the first of two equal distances wins.
				double best = 0.5;
				double tagValue = 0.0;
				boolean found = false;
				double myValue = this.table.getValue(i, tableOutIndex);
				try {
					for (int j = 0; j < sourceTable.getRowCount(); ++j) {
						double check = Math.abs(myValue - sourceTable.getValue(j, sourceValueIndex));
						if (check < best) {
							best = check;
							tagValue = sourceTable.getValue(j, sourceTagIndex);
							found = true;
						}
						// With DebugFlags.enabled set, only the first source row and the first
						// table row are compared.
						if (debug) {
							break;
						}
					}
					// A row with no source value within 0.5 keeps its old group value.
					if (found) {
						this.table.setValue(i, tableGroupIndex, tagValue);
					}
					if (debug) {
						break;
					}
				}
				catch (Exception e) {
					throw e;
				}
			}
			// The changed column goes to the data store only once every row has been processed; an
			// exception before this point is logged and the method returns false.
			this.store.getDataStore().updateColumn(this.table, groupName);
			return true;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	protected boolean fillWeighted() {
		boolean debug = DebugFlags.enabled;
		try {
			String groupName = this.groupCombo.getSelectedValue();
			String sourceName = this.sourceCombo.getSelectedValue();
			String valueName = this.valueCombo.getSelectedValue();
			String rangeName = this.rangeCombo.getSelectedValue();
			String tagName = this.tagCombo.getSelectedValue();
			// The filter and distance here use two fields: the value and the range column the user
			// picked, set against the table's strings[0] and strings[11] columns.
			String filter = String.format(strings[1], valueName, rangeName, tagName, sourceName);
			DataTable rangeTable = this.store.getSourceProvider().query(sourceName, filter, LabelNames.DEFAULT);
			int rangeValueIndex = rangeTable.getColumnIndex(valueName);
			int rangeRangeIndex = rangeTable.getColumnIndex(rangeName);
			int rangeTagIndex = rangeTable.getColumnIndex(tagName);
			int tableOutIndex = this.table.getColumnIndex(strings[0]);
			int tableRangeIndex = this.table.getColumnIndex(strings[11]);
			int tableGroupIndex = this.table.getColumnIndex(groupName);
			for (int i = 0; i < this.table.getRowCount(); ++i) {
				double best = 0.5;
				double tagValue = 0.0;
				boolean found = false;
				double myValue = this.table.getValue(i, tableOutIndex);
				double myRange = this.table.getValue(i, tableRangeIndex);
				try {
					for (int j = 0; j < rangeTable.getRowCount(); ++j) {
						double theirValue = myValue - rangeTable.getValue(j, rangeValueIndex);
						double theirRange = myRange - rangeTable.getValue(j, rangeRangeIndex);
						// The distance is the sum of both absolute differences. For example, a
						// table row (10, 2) against a source row (10.1, 2.2) gives about 0.3,
						// which is under 0.5, so that row's tag is taken.
						double check = Math.abs(theirRange) + Math.abs(theirValue);
						if (check < best) {
							best = check;
							tagValue = rangeTable.getValue(j, rangeTagIndex);
							found = true;
						}
						if (debug) {
							break;
						}
					}
					if (found) {
						this.table.setValue(i, tableGroupIndex, tagValue);
					}
					if (debug) {
						break;
					}
				}
				catch (Exception e) {
					throw e;
				}
			}
			this.store.getDataStore().updateColumn(this.table, groupName);
			return true;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	protected boolean fillManhattan() {
		boolean debug = DebugFlags.enabled;
		try {
			String groupName = this.groupCombo.getSelectedValue();
			String sourceName = this.sourceCombo.getSelectedValue();
			String valueName = this.valueCombo.getSelectedValue();
			String sortName = this.sortCombo.getSelectedValue();
			String tagName = this.tagCombo.getSelectedValue();
			// This uses the same filter format as fillWeighted, but the second field is the sort
			// combo and the table side uses the strings[2] column.
			String filter = String.format(strings[1], valueName, sortName, tagName, sourceName);
			DataTable rangeTable = this.store.getSourceProvider().query(sourceName, filter, LabelNames.DEFAULT);
			int rangeValueIndex = rangeTable.getColumnIndex(valueName);
			int rangeRangeIndex = rangeTable.getColumnIndex(sortName);
			int rangeTagIndex = rangeTable.getColumnIndex(tagName);
			int tableOutIndex = this.table.getColumnIndex(strings[0]);
			int tableOptionDIndex = this.table.getColumnIndex(strings[2]);
			int tableGroupIndex = this.table.getColumnIndex(groupName);
			for (int i = 0; i < this.table.getRowCount(); ++i) {
				double best = 0.5;
				double tagValue = 0.0;
				boolean found = false;
				double myValue = this.table.getValue(i, tableOutIndex);
				double myRange = this.table.getValue(i, tableOptionDIndex);
				try {
					for (int j = 0; j < rangeTable.getRowCount(); ++j) {
						double theirValue = myValue - rangeTable.getValue(j, rangeValueIndex);
						double theirRange = myRange - rangeTable.getValue(j, rangeRangeIndex);
						double check = Math.abs(theirValue) + Math.abs(theirRange);
						if (check < best) {
							best = check;
							tagValue = rangeTable.getValue(j, rangeTagIndex);
							found = true;
						}
						if (debug) {
							break;
						}
					}
					if (found) {
						this.table.setValue(i, tableGroupIndex, tagValue);
					}
					if (debug) {
						break;
					}
				}
				catch (Exception e) {
					throw e;
				}
			}
			this.store.getDataStore().updateColumn(this.table, groupName);
			return true;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	protected boolean submit() {
		try {
			String groupName = this.groupCombo.getSelectedValue();
			boolean reservedName;
			try {
				// The target column may not be any of five reserved names, compared
				// case-insensitively; a null selection throws and ends up logged with false.
				reservedName = (groupName.equalsIgnoreCase(strings[2]) || groupName.equalsIgnoreCase(strings[0]) || groupName.equalsIgnoreCase(strings[11]) || groupName.equalsIgnoreCase(strings[22]) || groupName.equalsIgnoreCase(strings[21]));
			}
			catch (Exception e) {
				throw e;
			}
			if (reservedName) {
				// Message type 0 is JOptionPane.ERROR_MESSAGE, and returning false keeps the
				// dialog open.
				JOptionPane.showMessageDialog(null, strings[20], " ", 0);
				return false;
			}
			boolean optionActive;
			try {
				// A table without the strings[11] column counts as active even though the checkbox
				// is hidden, so fillWeighted only runs when that column exists.
				optionActive = (this.optionCheckBox.isSelected() || this.hasOptionF);
			}
			catch (Exception e) {
				throw e;
			}
			try {
				// With the option active, the choice depends on whether the strings[2] column
				// exists: without it fillNearest matches on one value, and with it fillManhattan
				// adds that second column.
				if (optionActive && this.hasOptionD) {
					return this.fillNearest();
				}
			}
			catch (Exception e) {
				throw e;
			}
			if (!optionActive) {
				return this.fillWeighted();
			}
			if (optionActive && !this.hasOptionD) {
				return this.fillManhattan();
			}
			return false;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == this.okButton) {
				// The dialog is disposed only when the fill succeeds, so a rejected name or a
				// failed fill leaves it open for another try.
				if (this.submit()) {
					this.dispose();
				}
			}
			else {
				if (e.getSource() == this.optionCheckBox) {
					try {
						// Ticking the checkbox disables the range combo, since fillWeighted, the
						// only routine that reads it, runs only while the option is inactive.
						this.rangeCombo.setEnabled(!this.optionCheckBox.isSelected());
					}
					catch (Exception e2) {
						throw e2;
					}
					return;
				}
				if (e.getSource() == this.cancelButton) {
					this.dispose();
				}
			}
		}
		catch (Exception e3) {
			ErrorLogger.log(e3);
		}
	}
	
	private static final String[] strings;
	
	// decodes the obfuscated UI strings
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[23];
		// Each character is XORed with a mask chosen by its position modulo 5, so the mask
		// sequence repeats every five characters. The results are interned and stored at the same
		// index they had in the encoded array.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 89;
						break;
					case 3:
						mask = 15;
						break;
					default:
						mask = 49;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
