// Run-time switches the program tests; they start off.
public class Consts {
    /**
     * A static int field starts at zero until something assigns it.
     */
    public static int MODE;
}
