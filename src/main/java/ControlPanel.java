import java.util.ArrayList;
import javax.swing.JPanel;

// The control panel of a layer; tells its NameListeners when its name changes.
public class ControlPanel extends JPanel {
    protected final ArrayList<NameListener> nameListeners = new ArrayList<>();

    public void addNameListener(NameListener listener) {
        nameListeners.add(listener);
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        if (nameListeners != null) {
            for (NameListener l : nameListeners) {
                l.nameChanged(this, name);
            }
        }
    }
}
