/*
 * Keeps a set of listeners in the order they were added and calls each one in turn on fire. The
 * copy-on-write list lets listeners be added while a fire is running, and those added then miss
 * that round.
 */
import java.util.concurrent.CopyOnWriteArrayList;

// A component's list of change listeners; fire passes a change on to each of them.
public class ChangeDispatcher {
    protected final CopyOnWriteArrayList<ChangeListener3> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ChangeListener3 listener) {
        // A null listener is ignored, and a listener added twice is held only once.
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void add(ChangeListener3 listener) { addListener(listener); }
    public void addChangeListener(ChangeListener3 listener) { addListener(listener); }

    public void fire(Object sender, Object data) {
        // An exception thrown by a listener stops the listeners after it.
        for (ChangeListener3 l : listeners) l.onChanged(sender, data);
    }

    public void fireChange(Object sender, Object data) { fire(sender, data); }
    public void fireChanged(Object sender, Object data) { fire(sender, data); }
    public void dispatch(Object sender, Object data) { fire(sender, data); }
}
