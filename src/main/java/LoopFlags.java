// Run-time switches tested by the first-commit code; they start off.
public class LoopFlags {
    public static boolean stop;
}
