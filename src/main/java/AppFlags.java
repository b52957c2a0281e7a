// Run-time switches tested by the first-commit code; they start off.
public class AppFlags {
    public static int mode;
}
