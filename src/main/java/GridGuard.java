// Run-time switches the program tests; they start off.
public class GridGuard {
    public static int level;
}
