// State of the running session: the data set that was loaded last.
public class SessionState {
    private static final SessionState instance = new SessionState();
    public String lastDatasetName;

    public static SessionState getInstance() {
        return instance;
    }
}
