/*
 * Mirrors four SoilProfile settings in a four-row form: refresh copies the profile into the
 * controls, and apply writes them back. The tie combo's choices are the column names of the
 * profile model's second table, rebuilt on every refresh.
 */
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Wizard page of the near-surface calculation: how layer velocities are taken (anisotropy), the unit
// scale of the values, and how the result is levelled (mean mode and the layer it is tied to).
public class ValuePanel extends BoxPanel {
    protected final SoilProfile profile;
    protected final JComboBox<AnisotropyMode> anisotropyCombo = new JComboBox<>(AnisotropyMode.values());
    protected final JTextField scaleField = new JTextField();
    protected final JComboBox<MeanMode> meanCombo = new JComboBox<>(MeanMode.values());
    protected final JComboBox<String> tieCombo = new JComboBox<>();

    public ValuePanel(SoilProfile profile) {
        super(Orientation.Vertical, 3, null);
        this.profile = profile;
        FormLayout form = addForm(3, null, 0);
        form.addRow(0, new JLabel(), anisotropyCombo);
        form.addRow(1, new JLabel(), scaleField);
        form.addRow(2, new JLabel(), meanCombo);
        form.addRow(3, new JLabel(), tieCombo);
        addGap(10);
        refresh();
    }

    @Override
    public void refresh() {
        anisotropyCombo.setSelectedItem(profile.anisotropy);
        scaleField.setText(Double.toString(profile.unitScale));
        meanCombo.setSelectedItem(profile.meanMode);
        // Clearing first stops the list from collecting duplicates when refresh runs again. The
        // stored tie layer is selected only after the names are re-added, because a non-editable
        // JComboBox ignores setSelectedItem for an item not in its list.
        tieCombo.removeAllItems();
        for (String name : profile.getModel().getSecondTable().getColumnNames()) {
            tieCombo.addItem(name);
        }
        tieCombo.setSelectedItem(profile.tieLayer);
    }

    @Override
    public void apply() {
        profile.anisotropy = (AnisotropyMode) anisotropyCombo.getSelectedItem();
        // The scale is parsed with 1000.0 as the default and 1.0E-6 to 1.0E9 as the allowed range.
        profile.unitScale = NumberParser.parseDouble(scaleField, 1000.0, 1.0E-6, 1.0E9);
        profile.meanMode = (MeanMode) meanCombo.getSelectedItem();
        // An empty tie combo gives an empty layer name rather than null.
        profile.tieLayer = tieCombo.getSelectedItem() == null ? "" : (String) tieCombo.getSelectedItem();
    }
}
