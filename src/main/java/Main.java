// The program's start: opens the start dialog (mode 1 enables its import buttons).
public class Main {
    public static void main(String[] args) {
        StartupLauncher.runStartup(args.length > 0 ? args[0] : null, 1, args, null);
    }
}
