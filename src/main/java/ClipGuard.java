// Run-time switches tested by the first-commit code; they start off.
public class ClipGuard {
    public static int flag;
}
