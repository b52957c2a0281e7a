// The display mode of the session view; tells its listeners when it changes.
public class StateSource {
    protected final ChangeDispatcher notifier = new ChangeDispatcher();
    protected ViewMode mode = ViewMode.Shot;

    public ChangeDispatcher getChangeNotifier() {
        return notifier;
    }

    public ViewMode getMode() {
        return mode;
    }

    public void setMode(ViewMode mode) {
        this.mode = mode;
        notifier.fire(this, mode);
    }
}
