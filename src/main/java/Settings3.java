import java.awt.Window;
import javax.swing.JComponent;

// The program's settings (kept in Preferences2) and the launcher that opens widgets by class name
// in the project window.
public class Settings3 {
    // The project window: puts a widget on its desktop, starts a new view, exports the view.
    public interface Host {
        void show(JComponent widget, String title, String tip, boolean flag);

        void createNew();

        void export();
    }

    // Set by the project window.
    public static Host host;
    public int depth = 1;

    // Makes an instance of the class; a component goes to the project window, a window shows itself.
    public void openWidget(String className, String title, String tip, boolean flag) {
        try {
            Object widget = Class.forName(className).getDeclaredConstructor().newInstance();
            if (widget instanceof Window) {
                ((Window) widget).setVisible(true);
            } else if (widget instanceof JComponent && host != null) {
                host.show((JComponent) widget, title, tip, flag);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void showWidget(String className, String title, String tip, boolean flag) {
        openWidget(className, title, tip, flag);
    }

    public void openView(String className, String title, String tip, boolean flag) {
        openWidget(className, title, tip, flag);
    }

    public void launch(String className, String title, String tip, boolean flag) {
        openWidget(className, title, tip, flag);
    }

    public void createNew() {
        if (host != null) {
            host.createNew();
        }
    }

    public void export() {
        if (host != null) {
            host.export();
        }
    }

    public int getInt(String key, int defaultValue) {
        return Preferences2.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return Preferences2.getBoolean(key, defaultValue);
    }

    public Settings3 getDisplay() {
        return this;
    }

    public int getDepth() {
        return depth;
    }
}
