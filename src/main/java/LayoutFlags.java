// Run-time switches the program tests; they start off.
public class LayoutFlags {
    public static boolean debug;
}
