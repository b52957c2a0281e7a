import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.SwingUtilities;

// The program-wide event bus: passes each ChangeEvent2 on to every registered listener, on the Swing thread.
// Listeners are held weakly, so closed views drop out.
public class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();
    private final CopyOnWriteArrayList<WeakReference<ChangeListener4>> listeners = new CopyOnWriteArrayList<>();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public static Dispatcher instance() { return getInstance(); }

    public void addListener(ChangeListener4 listener) {
        if (listener != null) listeners.add(new WeakReference<>(listener));
    }

    public void register(ChangeListener4 listener) { addListener(listener); }

    public static void dispatch(ChangeEvent2 event, Object source, Object data) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> dispatch(event, source, data));
            return;
        }
        for (WeakReference<ChangeListener4> ref : INSTANCE.listeners) {
            ChangeListener4 l = ref.get();
            if (l == null) INSTANCE.listeners.remove(ref);
            else l.handleEvent(event, source, data);
        }
    }

    public static void fireEvent(ChangeEvent2 event, Object source, Object data) { dispatch(event, source, data); }
    public static void post(ChangeEvent2 event, Object source, Object data) { dispatch(event, source, data); }

    // A row of the primary or secondary table was picked in a view; the index comes with the event.
    public static void selectPrimary(Object source, int index) {
        dispatch(ChangeEvent2.PrimaryRowSelected, source, index);
    }

    public static void selectSecondary(Object source, int index) {
        dispatch(ChangeEvent2.SecondaryRowSelected, source, index);
    }
}
