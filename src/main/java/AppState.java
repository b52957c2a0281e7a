// Flags of the processing panels.
public class AppState {
    public static boolean running;
    public static boolean singlePass;
    public static boolean debugMode;
}
