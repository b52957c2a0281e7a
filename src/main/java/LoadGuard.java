// Run-time switches tested by the first-commit code; they start off.
public class LoadGuard {
    public static boolean active;
}
