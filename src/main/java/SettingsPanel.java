/*
 * Edits one ColumnSettings object through a label, a numeric text field, a three-entry type combo
 * box and three checkboxes. loadSettings binds a settings object and copies its fields into the
 * widgets, saveSettings copies the widgets back into the bound object, and setPanelVisible(false)
 * hides everything and unbinds it, so a save before any load, or after hiding, changes nothing.
 * Combo box positions 0, 1 and 2 stand for ColumnType Int, Short and FloatIBM in both directions.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SettingsPanel {
    public JLabel label;
    public JTextField valueField;
    public JComboBox typeBox;
    public JCheckBox flagOne, flagTwo, flagThree;
    public ColumnSettings current;
    final StatsTab owner;
    /**
     * Three interned labels for the type combo box, filled once by the static initializer below.
     */
    private static final String[] strings;

    // Builds the string table used by this class.
    static {
        // Works as a small state machine: each pass of the outer loop turns source into a char
        // array, transforms it, interns the result and stores it at slot, then the switch on state
        // picks the next slot. The state runs -1, 0, 1, which fills slots 0, 1 and 2 in that order
        // before the table is published to strings.
        String[] table = new String[3];
        String[] target = table;
        int slot = 0;
        String source = "";
        int next = -1;
        outer: while (true) {
            int state = next;
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int mode;
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            // Mode 0 XORs the character at pos with one of five keys chosen by pos % 5; mode 1
            // ends the pass once pos reaches the end.
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 84;
                                break;
                            case 1:
                                key = 114;
                                break;
                            case 2:
                                key = 30;
                                break;
                            case 3:
                                key = 114;
                                break;
                            default:
                                key = 59;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    mode = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String decoded = new String(buffer).intern();
                    int last = end;
                    switch (state) {
                        case 0:
                            target[slot] = decoded;
                            target = table;
                            slot = 2;
                            source = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[slot] = decoded;
                            strings = table;
                            break outer;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            source = "";
                            next = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
    }

    public SettingsPanel(StatsTab parent) {
        owner = parent;

        // Check boxes start with a single-space caption; only the label and flagOne are made
        // opaque, so their background colors are painted.
        label = new JLabel("", SwingConstants.LEFT);
        valueField = new JTextField();
        typeBox = new JComboBox();
        flagOne = new JCheckBox(" ");
        flagTwo = new JCheckBox(" ");
        flagThree = new JCheckBox(" ");
        current = null;

        try {
            label.setOpaque(true);
            flagOne.setOpaque(true);
            typeBox.addItem(strings[0]);
            typeBox.addItem(strings[1]);
            typeBox.addItem(strings[2]);
            // The panel starts hidden and unbound until loadSettings is called.
            setPanelVisible(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public void saveSettings() {
        try {
            if (current == null) return;

            current.value = NumberParser.readInt(valueField, 1, 1, 239);
            current.firstFlag = flagOne.isSelected();
            current.secondFlag = flagTwo.isSelected();
            current.thirdFlag = flagThree.isSelected();
            // Int is set first, so a selected index outside 0 to 2, such as -1 with no selection,
            // leaves Int.
            current.type = ColumnType.Int;

            if (typeBox.getSelectedIndex() == 0)
                current.type = ColumnType.Int;

            try {
                if (typeBox.getSelectedIndex() == 1)
                    current.type = ColumnType.Short;
            } catch (Exception e) {
                throw e;
            }

            try {
                if (typeBox.getSelectedIndex() == 2)
                    current.type = ColumnType.FloatIBM;
            } catch (Exception e) {
                throw e;
            }

            // A selected flagOne gets the owner's selectedColor and the method returns while
            // StatsTab.uFlag is 0; in every other case the background ends as normalColor.
            try {
                if (flagOne.isSelected()) {
                    try {
                        flagOne.setBackground(owner.selectedColor);
                        if (StatsTab.uFlag == 0) return;
                    } catch (Exception e) {
                        throw e;
                    }
                }

                flagOne.setBackground(owner.normalColor);
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void loadSettings(String columnName, ColumnSettings settings) {
        try {
            current = settings;

            // A null settings object unbinds the panel and clears the label but leaves the other
            // widgets visible with their old contents.
            if (current == null) {
                label.setText("");
                return;
            }

            // Made visible before the fields are filled, so a failure while filling is logged with
            // the panel already shown.
            setPanelVisible(true);

            label.setText(current.name);
            valueField.setText(Integer.toString(current.value));
            flagOne.setSelected(current.firstFlag);
            flagTwo.setSelected(current.secondFlag);
            flagThree.setSelected(current.thirdFlag);
            // Index 0 is the fallback, so a type other than the three listed shows as the first
            // entry.
            typeBox.setSelectedIndex(0);

            if (current.type == ColumnType.Int)
                typeBox.setSelectedIndex(0);

            try {
                if (current.type == ColumnType.Short)
                    typeBox.setSelectedIndex(1);
            } catch (Exception e) {
                throw e;
            }

            try {
                if (current.type == ColumnType.FloatIBM)
                    typeBox.setSelectedIndex(2);
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setPanelVisible(boolean visible) {
        try {
            label.setVisible(visible);
            valueField.setVisible(visible);
            typeBox.setVisible(visible);
            flagTwo.setVisible(visible);
            flagThree.setVisible(visible);
            flagOne.setVisible(visible);

            // Hiding also drops the bound settings, so saveSettings then returns without writing.
            if (!visible) current = null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
