import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

// Test helper: drives the program's windows as a user would (labels are blank, so parts are found by type and position).
final class Gui {
    private Gui() {
    }

    // Runs action on the Swing thread once a showing window of that type appears (for modal dialogs that block).
    static <W extends Window> Thread whenShown(Class<W> type, Consumer<W> action) {
        Thread t = new Thread(() -> {
            W w = awaitWindow(type, 10000);
            if (w != null) onEdt(() -> action.accept(w));
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    static <W extends Window> W awaitWindow(Class<W> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            sleep(50);
        }
        return null;
    }

    static void onEdt(Runnable r) {
        try {
            if (SwingUtilities.isEventDispatchThread()) r.run();
            else SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static <T> T onEdt(java.util.function.Supplier<T> s) {
        AtomicReference<T> result = new AtomicReference<>();
        onEdt(() -> result.set(s.get()));
        return result.get();
    }

    // All components of that type under root, in tree order.
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found, c -> true);
        return found;
    }

    static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> match) {
        List<T> found = new ArrayList<>();
        collect(root, type, found, match);
        return found;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, List<T> found, Predicate<T> match) {
        if (type.isInstance(c) && match.test(type.cast(c))) found.add(type.cast(c));
        if (c instanceof JMenu) {
            for (Component k : ((JMenu) c).getMenuComponents()) collect(k, type, found, match);
        } else if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) collect(k, type, found, match);
        }
    }

    // The menu items of a menu bar, in menu order, for clicking.
    static List<JMenuItem> items(JMenuBar bar) {
        List<JMenuItem> found = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i) != null) collect(bar.getMenu(i), JMenuItem.class, found, m -> !(m instanceof JMenu));
        }
        return found;
    }

    // A new folder for projects, made the program's projects folder.
    static String projectsFolder() {
        try {
            String dir = Files.createTempDirectory("projects").toString();
            AppContext3.getInstance().setWorkingDirectory(dir);
            return AppContext3.getProjectDirectory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
