// A source of session data that tells its listeners when it changes.
public interface SessionSource {
    ChangeDispatcher getChangeNotifier();

    boolean isLoaded();
}
