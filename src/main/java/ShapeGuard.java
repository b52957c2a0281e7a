// Run-time switches tested by the first-commit code; they start off.
public class ShapeGuard {
    public static int level;
}
