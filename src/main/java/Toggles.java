// Run-time switches the program tests; they start off.
public class Toggles {
    /**
     * Starts false, as any static boolean does; one value shared by the whole program.
     */
    public static boolean reentrant;
}
