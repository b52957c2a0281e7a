import javax.swing.JComboBox;

// The well tops of a layered model of the session: for each of its points (wells) the x, y and the
// elevation and velocity of each layer's top, as its point table holds them.
public class VolumeWellTopManagerWidget extends ObjectWidget {
    protected final JComboBox<String> models = new JComboBox<>(Dataset.listNames().toArray(new String[0]));

    public VolumeWellTopManagerWidget() {
        add(models, 0);
        models.addActionListener(e -> showModel());
        showModel();
    }

    protected void showModel() {
        if (models.getSelectedItem() != null) {
            showTable(new Dataset((String) models.getSelectedItem()).getFirstTable());
        }
    }
}
