// Run-time switches tested by the first-commit code; they start off.
public class GlobalFlags {
    public static boolean active;
}
