// Run-time switches the program tests; they start off.
public class FeatureFlags {
    /**
     * Static boolean fields start false until something sets them.
     */
    public static boolean enabled;
    public static boolean flag;
}
