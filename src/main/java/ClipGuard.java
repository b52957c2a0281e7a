// Run-time switches the program tests; they start off.
public class ClipGuard {
    /**
     * A static int field starts at zero until something assigns it.
     */
    public static int flag;
}
