// Run-time switches the program tests; they start off.
public class ShapeGuard {
    public static int level;
}
