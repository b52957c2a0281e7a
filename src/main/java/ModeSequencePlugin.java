// Debug flag, starts false.
public class ModeSequencePlugin {
    public static boolean debug;
}
