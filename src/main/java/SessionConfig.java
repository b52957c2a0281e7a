// Settings a SessionModel is built from.
public class SessionConfig {
    public static boolean debug;
    public int sampleCount;
}
