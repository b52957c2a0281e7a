import java.util.ArrayList;
import javax.swing.JComponent;

// A processing module of a flow: its settings panel, what it does to the data passed in, and its output.
// A source module (first in a flow) loads in isConfigured and makes one piece of data per hasNext / next.
public abstract class ConfigurablePanel {
    // what the modules tell about themselves
    public String name = "", category = "", description = "", title = "", label = "", key = "", inputKey = "",
            labelKey = "", outputKey = "", sourceKey = "", targetKey = "", outputSuffix = "", outputTag = "";
    public boolean visible, enabled, advanced, producesData, enabledByDefault, optionsVisible, userEditable,
            interactive, writesOutput, hasControls, autoApply, modal, showPreview, showTabs, hasOptions, configurable,
            hasPanel, multiple, required, selected, modified, ready, active;
    // how the last run went, and what a source module is reading
    public boolean success = true;
    public String errorMessage = "", detail = "";
    public SourceOptions options;
    protected final ArrayList<ChangeListener3> listeners = new ArrayList<>();

    public abstract String getTitle();

    // whether the module has a settings panel
    public abstract boolean isAvailable();

    public abstract JComponent createComponent() throws Exception;

    // stores the panel's values in the preferences
    public abstract void saveSettings();

    // runs the module on the data
    protected abstract void setInput(Dataset2 data) throws Exception;

    public abstract Dataset2 getOutput(int index) throws Exception;

    public void prepare() {
        saveSettings();
    }

    public boolean isConfigured() {
        return false;
    }

    public boolean hasNext() {
        return false;
    }

    public Dataset2 next() {
        return null;
    }

    public double getProgress() {
        return 0;
    }

    public String getStatus() {
        return Integer.toString((int) getProgress());
    }

    public void addListener(ChangeListener3 listener) {
        listeners.add(listener);
    }

    public void notifyListeners(Object sender, String what) {
        for (ChangeListener3 l : new ArrayList<>(listeners)) {
            l.onChanged(sender, what);
        }
    }

    public void fireChange(Object sender, String what) { notifyListeners(sender, what); }
    public void fireChanged(Object sender, String what) { notifyListeners(sender, what); }
    public void fireEvent(Object sender, String what) { notifyListeners(sender, what); }
    public void notifyChange(Object sender, String what) { notifyListeners(sender, what); }
    public void register(Object sender, String what) { notifyListeners(sender, what); }
}
