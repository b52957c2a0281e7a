// Hears the program-wide events the Dispatcher passes on.
public interface ChangeListener4 {
    void handleEvent(ChangeEvent2 event, Object source, Object data);
}
