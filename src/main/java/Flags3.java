// Run-time switches the program tests; they start off.
public class Flags3 {
    /**
     * Plain static field, not volatile, shared program-wide.
     */
    public static boolean abort;
}
