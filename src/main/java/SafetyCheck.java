import javax.swing.JOptionPane;

// Asks the user to confirm before a cache entry that is still being worked on is dropped.
public class SafetyCheck {

    protected final Object name, path, key;
    protected boolean safe;

    public SafetyCheck(Object name, Object path, Object key) {
        this.name = name;
        this.path = path;
        this.key = key;
    }

    public void run() {
        safe = JOptionPane.showConfirmDialog(null, name + "\n" + path + "\n" + key, "",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public boolean isSafe() {
        return safe;
    }
}
