import java.util.ArrayList;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

// Panel that owns groups of option buttons (CheckItem, ComboEntry, RadioButtonGroup), one below the other;
// apply() keeps the buttons' states in the items.
@SuppressWarnings("serial")
public class ButtonPanel extends JPanel {
    public final ArrayList<CheckItem> checks = new ArrayList<>();
    public final ArrayList<ComboEntry> combos = new ArrayList<>();
    public final ArrayList<RadioButtonGroup> groups = new ArrayList<>();

    public ButtonPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public CheckItem addCheck(String name, boolean selected) {
        CheckItem item = new CheckItem(this, name, new JCheckBox(name, selected), selected);
        checks.add(item);
        add(item.checkBox);
        return item;
    }

    // A combo box of the values with the one at index selected.
    public ComboEntry addCombo(String name, String[] values, int index) {
        ComboEntry entry = new ComboEntry(this, name, new JComboBox<>(values), index);
        entry.combo.setSelectedIndex(index);
        combos.add(entry);
        add(entry.combo);
        return entry;
    }

    // A group of radio buttons, one per option, with the one at index selected.
    public RadioButtonGroup addRadioGroup(String label, int index, String... options) {
        RadioButtonGroup group = new RadioButtonGroup(this, label, index);
        ButtonGroup buttons = new ButtonGroup();
        for (int i = 0; i < options.length; i++) {
            JRadioButton button = new JRadioButton(options[i], i == index);
            buttons.add(button);
            group.addButton(button);
            add(button);
        }
        groups.add(group);
        return group;
    }

    public void apply() {
        checks.forEach(c -> c.selected = c.checkBox.isSelected());
        combos.forEach(c -> c.index = c.combo.getSelectedIndex());
        groups.forEach(g -> g.index = g.buttons.indexOf(g.buttons.stream().filter(JRadioButton::isSelected).findFirst().orElse(null)));
    }
}
