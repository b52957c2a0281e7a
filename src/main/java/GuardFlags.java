// Run-time switches tested by the first-commit code; they start off.
public class GuardFlags {
    public static int guard;
}
