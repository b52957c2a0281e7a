// Run-time switches the program tests; they start off.
public class GlobalFlags {
    public static boolean active;
}
