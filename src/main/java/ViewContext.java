// Context a session handler creates its project view from (SessionHandler.createView, ModeSelector).
public class ViewContext {
}
