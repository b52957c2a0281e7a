// Run-time switches tested by the first-commit code; they start off.
public class Flags {
    public static boolean abort;
}
