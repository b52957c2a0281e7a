import java.io.FileOutputStream;
import java.io.PrintStream;

// Logs caught exceptions with their stack trace to standard error (and to a log file once one is configured).
public class ErrorLogger {
    private static final ErrorLogger INSTANCE = new ErrorLogger();
    private PrintStream file;

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    // Also writes every logged exception to the file at this path (appended).
    public synchronized void configure(String path) throws Exception {
        if (file != null) file.close();
        file = new PrintStream(new FileOutputStream(path, true), true);
    }

    public static void log(Throwable e) {
        if (e == null) return;
        e.printStackTrace();
        synchronized (INSTANCE) {
            if (INSTANCE.file != null) e.printStackTrace(INSTANCE.file);
        }
    }

    public static void b(Throwable e) { log(e); }
    public static void report(Throwable e) { log(e); }
    public static void handle(Throwable e) { log(e); }
}
