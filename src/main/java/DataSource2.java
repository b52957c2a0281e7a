import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// A processing flow: an ordered chain of modules that a dataset runs through.
public class DataSource2 {
    protected final ProcessState type;
    protected final ArrayList<ConfigurablePanel> modules = new ArrayList<>();
    protected final ArrayList<ChangeListener> listeners = new ArrayList<>();
    // the output of the last run of each input, by the input's key
    protected final HashMap<Object, Dataset2> results = new HashMap<>();

    public DataSource2(ProcessState type) {
        this.type = type;
    }

    public ProcessState getType() {
        return type;
    }

    public void add(ConfigurablePanel module) {
        modules.add(module);
        fireChanged();
    }

    public ConfigurablePanel get(int index) {
        return modules.get(index);
    }

    public int size() {
        return modules.size();
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    protected void fireChanged() {
        for (ChangeListener l : listeners) {
            l.stateChanged(new ChangeEvent(this));
        }
    }

    public void prepare() throws Exception {
        for (ConfigurablePanel module : modules) {
            module.prepare();
        }
    }

    // Runs data through every module in turn and returns the last module's output.
    public Dataset2 process(Dataset2 data) throws Exception {
        Object key = data.getKey();
        for (ConfigurablePanel module : modules) {
            module.setInput(data);
            data = module.getOutput(0);
        }
        results.put(key, data);
        fireChanged();
        return data;
    }

    public Dataset2 lookup(Object key) {
        return results.get(key);
    }
}
