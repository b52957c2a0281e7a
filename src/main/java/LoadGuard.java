// Run-time switches the program tests; they start off.
public class LoadGuard {
    public static boolean active;
}
