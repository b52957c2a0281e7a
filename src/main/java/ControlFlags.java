// Run-time switches tested by the first-commit code; they start off.
public class ControlFlags {
    public static int loopState;
    public static int value;
    public static boolean guard;
}
