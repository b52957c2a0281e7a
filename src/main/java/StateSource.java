// The display mode of the session view, with the dispatcher that tells its listeners of changes.
public class StateSource {
    protected final ChangeDispatcher notifier = new ChangeDispatcher();
    protected ViewMode mode = ViewMode.Shot;

    public ChangeDispatcher getChangeNotifier() {
        return notifier;
    }

    public ViewMode getMode() {
        return mode;
    }
}
