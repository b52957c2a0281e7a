// Run-time switches the program tests; they start off.
public class ProcessFlags {
    /**
     * A static int starts at 0, which is the off state.
     */
    public static int mode;
}
