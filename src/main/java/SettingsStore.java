// Flags of the LWRS widget.
public class SettingsStore {
    public static boolean stopLoops;
}
