/*
 * Shows and edits the bottom-boundary settings of a SoilProfile in a form of one combo box, one
 * check box and seven text fields. refresh copies the profile into the fields, and the constructor
 * calls it so the page opens with the current values. apply parses the fields back into the
 * profile, so typed text reaches the profile only when apply runs.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Wizard page of the near-surface calculation: the bottom boundary of the calculation (fixed elevation,
// fixed depth, a surface between limits, or a layer's surface with optional limits).
public class LevelPanel extends BoxPanel {
    protected final SoilProfile profile;
    protected final JComboBox<BoundaryType> typeCombo = new JComboBox<>(BoundaryType.values());
    protected final JTextField elevationField = new JTextField();
    protected final JTextField depthField = new JTextField();
    protected final JTextField layerField = new JTextField();
    protected final JCheckBox limitBox = new JCheckBox();
    protected final JTextField maxElevationField = new JTextField();
    protected final JTextField minElevationField = new JTextField();
    protected final JTextField topField = new JTextField();
    protected final JTextField bottomField = new JTextField();

    public LevelPanel(SoilProfile profile) {
        super(Orientation.Vertical, 3, null);
        this.profile = profile;
        FormLayout form = addForm(3, null, 0);
        int row = 0;
        // Each row gets an empty label; row++ keeps the rows in the order of these calls, from the
        // boundary type down to the bottom limit.
        form.addRow(row++, new JLabel(), typeCombo);
        form.addRow(row++, new JLabel(), elevationField);
        form.addRow(row++, new JLabel(), depthField);
        form.addRow(row++, new JLabel(), layerField);
        form.addRow(row++, new JLabel(), limitBox);
        form.addRow(row++, new JLabel(), maxElevationField);
        form.addRow(row++, new JLabel(), minElevationField);
        form.addRow(row++, new JLabel(), topField);
        form.addRow(row++, new JLabel(), bottomField);
        addGap(10);
        refresh();
    }

    @Override
    public void refresh() {
        // Numbers are shown with Double.toString, so an elevation of 2000 appears as 2000.0.
        typeCombo.setSelectedItem(profile.boundaryType);
        elevationField.setText(Double.toString(profile.fixedElevation));
        depthField.setText(Double.toString(profile.fixedDepth));
        layerField.setText(Integer.toString(profile.layerIndex));
        limitBox.setSelected(profile.hasLayerLimit);
        maxElevationField.setText(Double.toString(profile.surfaceMaxElevation));
        minElevationField.setText(Double.toString(profile.surfaceMinElevation));
        topField.setText(Double.toString(profile.surfaceTopLimit));
        bottomField.setText(Double.toString(profile.surfaceBottomLimit));
    }

    @Override
    public void apply() {
        profile.boundaryType = (BoundaryType) typeCombo.getSelectedItem();
        // The numbers after each field read as a fallback followed by a lower and an upper bound;
        // elevation, depth and the surface values share the range -1.0E6 to 1.0E6.
        profile.fixedElevation = NumberParser.parseDouble(elevationField, 0.0, -1.0E6, 1.0E6);
        profile.fixedDepth = NumberParser.parseDouble(depthField, 0.0, -1.0E6, 1.0E6);
        // The layer index is kept between 0 and 19, with 0 as its fallback.
        profile.layerIndex = NumberParser.parseInt(layerField, 0, 0, 19);
        profile.hasLayerLimit = limitBox.isSelected();
        // The surface fields fall back to a 2000 to 0 elevation window and to limits of 2000 and
        // 1000.
        profile.surfaceMaxElevation = NumberParser.parseDouble(maxElevationField, 2000.0, -1.0E6, 1.0E6);
        profile.surfaceMinElevation = NumberParser.parseDouble(minElevationField, 0.0, -1.0E6, 1.0E6);
        profile.surfaceTopLimit = NumberParser.parseDouble(topField, 2000.0, -1.0E6, 1.0E6);
        profile.surfaceBottomLimit = NumberParser.parseDouble(bottomField, 1000.0, -1.0E6, 1.0E6);
    }
}
