// Run-time switches tested by the first-commit code; they start off.
public class DebugFlags {
    public static boolean enabled;
    public static boolean flag;
    public static boolean debug;
    public static boolean stopEarly;
}
