// Run-time switches tested by the first-commit code; they start off.
public class GridGuard {
    public static int level;
}
