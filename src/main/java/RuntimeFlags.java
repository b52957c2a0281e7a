// Run-time switches the program tests; they start off.
public class RuntimeFlags {
    /**
     * A static int starts at 0, which is the off state.
     */
    public static int mode;
    /**
     * Starts false.
     */
    public static boolean enabled;
}
