// Hears the changes a ChangeDispatcher passes on: who changed (sender) and what came with it.
public interface ChangeListener3 {
    void onChanged(Object sender, Object data);
}
