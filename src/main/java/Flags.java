// Run-time switches the program tests; they start off.
public class Flags {
    /**
     * Plain static field, not volatile, shared program-wide.
     */
    public static boolean abort;
}
