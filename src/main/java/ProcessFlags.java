// Run-time switches tested by the first-commit code; they start off.
public class ProcessFlags {
    public static int mode;
}
