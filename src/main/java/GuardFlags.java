// Run-time switches the program tests; they start off.
public class GuardFlags {
    public static int guard;
}
