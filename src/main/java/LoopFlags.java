// Run-time switches the program tests; they start off.
public class LoopFlags {
    public static boolean stop;
}
