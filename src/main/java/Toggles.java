// Run-time switches tested by the first-commit code; they start off.
public class Toggles {
    public static boolean reentrant;
}
