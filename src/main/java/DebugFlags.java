// Run-time switches the program tests; they start off.
public class DebugFlags {
    /**
     * Static boolean fields start false until something sets them.
     */
    public static boolean enabled;
    public static boolean flag;
    public static boolean debug;
    public static boolean stopEarly;
}
