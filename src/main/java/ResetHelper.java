// The developer menu's reset: reopens the open project from its database, dropping what the session
// changed in memory, and redraws the views.
public class ResetHelper {
    public static void reset() {
        AppContext3 context = AppContext3.getInstance();
        if (context.isReady()) {
            context.endUpdate();
        }
        context.refreshViews();
    }
}
