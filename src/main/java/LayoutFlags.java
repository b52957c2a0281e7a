// Run-time switches tested by the first-commit code; they start off.
public class LayoutFlags {
    public static boolean debug;
}
