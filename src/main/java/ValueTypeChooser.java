/*
 * Builds the Swing controls for choosing a value type: an editable ItemComboBox, a path text
 * field, and a combo listing the Int, Short and Float descriptions, all tied to a fixed Counters
 * owner.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ValueTypeChooser {

    public ItemComboBox optionsPanel;
    public JTextField pathField;
    public JComboBox<String> typeCombo;

// Interface

    public ValueTypeChooser(Counters owner) {
        this.owner = owner;
        optionsPanel = new ItemComboBox();
        pathField = new JTextField();
        typeCombo = new JComboBox<>();
        typeCombo.addItem(ColumnType.Int.Description);
        typeCombo.addItem(ColumnType.Short.Description);
        typeCombo.addItem(ColumnType.Float.Description);
        // Index 0 makes the Int description the default choice.
        typeCombo.setSelectedIndex(0);
        optionsPanel.setEditable(true);
    }

// Declarations

    final Counters owner;
}
