// Run-time switches tested by the first-commit code; they start off.
public class ModeFlags {
    public static int mode;
}
