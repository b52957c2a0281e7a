// Run-time switches tested by the first-commit code; they start off.
public class FeatureFlags {
    public static boolean enabled;
    public static boolean flag;
}
