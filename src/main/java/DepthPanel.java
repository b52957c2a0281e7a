/*
 * Binds a combo and three text fields to one SoilProfile. refresh copies the profile's mode,
 * level, offset and threshold into the widgets, and the constructor calls it so the page opens
 * showing the current values. Typing changes nothing until apply runs. apply writes the selected
 * mode back and parses each field into its profile field.
 */
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Wizard page of the near-surface calculation: the reference level the values are referred to (a fixed
// elevation, or an offset below the surface down to a depth threshold).
public class DepthPanel extends BoxPanel {
    protected final SoilProfile profile;
    protected final JComboBox<DepthType> typeCombo = new JComboBox<>(DepthType.values());
    protected final JTextField levelField = new JTextField();
    protected final JTextField offsetField = new JTextField();
    protected final JTextField thresholdField = new JTextField();

    public DepthPanel(SoilProfile profile) {
        super(Orientation.Vertical, 3, null);
        this.profile = profile;
        FormLayout form = addForm(3, null, 0);
        form.addRow(0, new JLabel(), typeCombo);
        form.addRow(1, new JLabel(), levelField);
        form.addRow(2, new JLabel(), offsetField);
        form.addRow(3, new JLabel(), thresholdField);
        addGap(10);
        refresh();
    }

    @Override
    public void refresh() {
        // Selects the combo entry equal to the profile's current DepthType.
        typeCombo.setSelectedItem(profile.depthMode);
        levelField.setText(Double.toString(profile.fixedLevel));
        offsetField.setText(Double.toString(profile.levelOffset));
        thresholdField.setText(Double.toString(profile.depthThreshold));
    }

    @Override
    public void apply() {
        profile.depthMode = (DepthType) typeCombo.getSelectedItem();
        // The level and offset may be negative, with bounds of ±1.0E6 and a default of 0.0.
        profile.fixedLevel = NumberParser.parseDouble(levelField, 0.0, -1.0E6, 1.0E6);
        profile.levelOffset = NumberParser.parseDouble(offsetField, 0.0, -1.0E6, 1.0E6);
        // The threshold's lower bound is 0, unlike the level and offset.
        profile.depthThreshold = NumberParser.parseDouble(thresholdField, 0.0, 0.0, 1.0E6);
    }
}
