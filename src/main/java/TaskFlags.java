// Run-time switches tested by the first-commit code; they start off.
public class TaskFlags {
    public static boolean debugEnabled;
}
