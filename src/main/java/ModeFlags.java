// Run-time switches the program tests; they start off.
public class ModeFlags {
    public static int mode;
}
