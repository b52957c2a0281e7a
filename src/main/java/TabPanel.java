import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JTextField;

// A page editing the values of a settings group: one field a value; save puts the fields back into the group.
public class TabPanel extends BoxPanel {
    protected final SettingsModel model;
    protected final Map<String, JTextField> fields = new LinkedHashMap<>();

    public TabPanel(int spacing, Object owner, SettingsModel model) {
        super(Orientation.Vertical, spacing, null);
        this.model = model;
        for (Map.Entry<String, Object> e : model.values.entrySet()) {
            JTextField field = new JTextField(String.valueOf(e.getValue()));
            fields.put(e.getKey(), field);
            addRow(new JLabel(e.getKey()), 0);
            addRow(field, 0);
        }
    }

    public void save() {
        for (Map.Entry<String, JTextField> e : fields.entrySet()) {
            model.values.put(e.getKey(), e.getValue().getText());
        }
    }
}
