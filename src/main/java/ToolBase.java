// Base of the pointer tools on a chart: the chart hands each input event to handleEvent and paints the tool with draw; listeners hear of results.
public abstract class ToolBase {
    public static int state;
    public static int mode;

    public boolean interacting;
    public boolean dragging;
    public boolean intercepting;
    public boolean changed;
    public boolean active = true;

    protected final ChangeDispatcher listeners = new ChangeDispatcher();

    public abstract void handleEvent(InputEvent event);

    public abstract void draw(PaintContext context);

    public abstract void reset();

    public void addListener(ChangeListener3 listener) {
        listeners.addListener(listener);
    }

    public void notifyListeners(Object source, Object data) {
        listeners.fire(source, data);
    }

    public void fireAction(Object source, Object data) { notifyListeners(source, data); }
    public void fireUpdate(Object source, Object data) { notifyListeners(source, data); }
    public void notifyChange(Object source, Object data) { notifyListeners(source, data); }
}
