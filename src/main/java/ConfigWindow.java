// Debug switch of the export jobs.
public class ConfigWindow {
    public static boolean debug;
}
