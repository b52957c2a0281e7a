// Run-time switches the program tests; they start off.
public class ControlFlags {
    /**
     * Static fields start at zero and false until assigned.
     */
    public static int loopState;
    public static int value;
    public static boolean guard;
}
