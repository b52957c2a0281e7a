import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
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
        // The wait runs on its own thread because the caller blocks while the modal window is
        // shown.
        Thread t = new Thread(() -> {
            W w = awaitWindow(type, 10000);
            if (w != null) onEdt(() -> action.accept(w));
        });
        // As a daemon thread it cannot keep the JVM alive; if no window shows within 10 seconds,
        // the action is skipped.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Polls every 50 milliseconds and gives null when the time runs out.
     */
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
            // Run directly on the Swing thread, since invokeAndWait throws an Error when called
            // from that thread.
            if (SwingUtilities.isEventDispatchThread()) r.run();
            else SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            // An interrupted wait, or an exception thrown by r, such as a failed assertion, comes
            // out wrapped as its cause.
            throw new RuntimeException(e);
        }
    }

    static <T> T onEdt(java.util.function.Supplier<T> s) {
        // Carries the supplier's value out of the Runnable.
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
        // A menu keeps its items in its popup rather than as children, so they are listed through
        // getMenuComponents.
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
            // getMenu gives null for a bar component that is not a menu; submenus themselves are
            // left out, while their items are kept.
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

    // A project window on a new project of a new projects folder (never closed: closing the last one exits).
    static ProjectFrame projectWindow() {
        projectsFolder();
        // The nanoTime suffix gives each call a project name of its own.
        AppContext3.getInstance().openProject("p" + System.nanoTime());
        ProjectFrame frame = onEdt(() -> new ProjectFrame(false));
        onEdt(() -> frame.setVisible(true));
        return frame;
    }

    // Clicks a menu item later on the Swing thread (it may open a modal dialog).
    static void clickLater(JMenuItem item) {
        SwingUtilities.invokeLater(item::doClick);
    }

    // Answers the next file choosers, one file each, in order.
    static Thread chooseFiles(File... files) {
        Thread t = new Thread(() -> {
            for (File f : files) {
                JFileChooser chooser = null;
                // Looks for a showing dialog holding a file chooser, every 50 milliseconds for up
                // to 10 seconds.
                for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; sleep(50)) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && !all((JDialog) w, JFileChooser.class).isEmpty()) chooser = all((JDialog) w, JFileChooser.class).get(0);
                    }
                }
                // If a chooser never shows, the remaining files are dropped.
                if (chooser == null) return;
                // The lambda below needs a variable that is effectively final.
                JFileChooser c = chooser;
                onEdt(() -> {
                    c.setSelectedFile(f);
                    c.approveSelection();
                });
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    // The menu items of a menu bar that a menu class listens to (its own items), in menu order.
    static List<JMenuItem> itemsOf(JMenuBar bar, Class<?> menuClass) {
        List<JMenuItem> found = new ArrayList<>();
        for (JMenuItem item : items(bar)) {
            for (java.awt.event.ActionListener l : item.getActionListeners()) {
                if (menuClass.isInstance(l)) {
                    found.add(item);
                    break;
                }
            }
        }
        return found;
    }

    // The items of a menu class after its last built-in item (close, help or snapshot viewer): the windows joined to it.
    static List<JMenuItem> joinedItems(JMenuBar bar, Class<?> menuClass) {
        List<JMenuItem> found = itemsOf(bar, menuClass);
        // There must be at least one item: an empty list throws here.
        Object m = java.util.Arrays.stream(found.get(0).getActionListeners()).filter(menuClass::isInstance).findFirst().get();
        // Any menu class other than ToolMenu or ViewMenu is cast to WidgetMenu.
        JMenuItem last = m instanceof ToolMenu ? ((ToolMenu) m).closeItem : m instanceof ViewMenu ? ((ViewMenu) m).helpItem : ((WidgetMenu) m).snapshotViewerItem;
        // If the built-in item is not among the items, indexOf gives -1 and every item is
        // returned.
        return found.subList(found.indexOf(last) + 1, found.size());
    }

    /**
     * Keyed by identity, and kept across all tests, so a widget returned once is never returned
     * again.
     */
    private static final java.util.Set<Component> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    // A widget of that type newly shown on the desktop of a project window (none returned before), waiting up to millis.
    static <T extends Component> T awaitWidget(Class<T> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            T found = onEdt(() -> {
                T last = null;
                for (java.awt.Frame f : java.awt.Frame.getFrames()) {
                    // Skips project windows that have been disposed.
                    if (!(f instanceof ProjectFrame) || !f.isDisplayable()) continue;
                    for (javax.swing.JInternalFrame i : ((ProjectFrame) f).getDesktop().getAllFrames()) {
                        Component c = i instanceof ContentFrame ? ((ContentFrame) i).getContent() : null;
                        // If several new widgets are present, the last one in frame order is
                        // returned.
                        if (type.isInstance(c) && !seen.contains(c)) last = type.cast(c);
                    }
                }
                return last;
            });
            if (found != null) {
                seen.add(found);
                return found;
            }
            sleep(50);
        }
        return null;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so the caller sees the interrupt after the sleep ends
            // early.
            Thread.currentThread().interrupt();
        }
    }
}
