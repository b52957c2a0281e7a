// Run-time switches tested by the first-commit code; they start off.
public class RuntimeFlags {
    public static int mode;
    public static boolean enabled;
}
