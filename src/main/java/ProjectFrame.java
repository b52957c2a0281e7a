/*
 * Builds a project window: a menu bar that gathers the program's menus and the desktop's window
 * menu, a scrolling desktop, and a memory panel below. Each window makes itself Settings3.host
 * when it is built and whenever it is activated, and on close clears that only if it still holds
 * it. show() opens widgets in cascading internal frames, createNew() opens a sibling window, and
 * export() copies the active view to the clipboard. Closing the last displayable ProjectFrame
 * flushes AppContext3 and exits the JVM.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

// The project window: the menus of the program on its menu bar and the desktop where widgets open.
public class ProjectFrame extends JFrame implements Settings3.Host {
    protected final boolean simpleMode;
    protected final AppDesktopPane desktop = new AppDesktopPane();
    protected int openCount;

    public ProjectFrame(boolean simpleMode) {
        super(AppContext3.getInstance().getDocumentTitle());
        this.simpleMode = simpleMode;
        JMenuBar menuBar = new JMenuBar();
        // The program's menus, then the desktop's window menu.
        new MainMenuBar(menuBar);
        new AppMenu(menuBar);
        new ViewMenu(menuBar);
        new ToolMenu(menuBar);
        new ToolMenu2(menuBar);
        new WidgetMenu(menuBar);
        new MenuController(menuBar);
        SettingsPanel6 settings = new SettingsPanel6(this);
        // Each window builds one settings panel, and its item on the first menu shows that panel's
        // controls in a plain dialog, so every opening reuses the same components.
        menuBar.getMenu(0).add(new NamedMenuItem(getTitle())).addActionListener(e -> javax.swing.JOptionPane.showMessageDialog(this, new Object[] {settings.enabledCheck, settings.modeCombo, settings.configStore, settings.minField, settings.maxField}, getTitle(), javax.swing.JOptionPane.PLAIN_MESSAGE));
        menuBar.add(desktop.getWindowMenu());
        setJMenuBar(menuBar);
        getContentPane().add(new javax.swing.JScrollPane(desktop), BorderLayout.CENTER);
        getContentPane().add(new MemoryMonitorPanel(1), BorderLayout.SOUTH);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                Settings3.host = ProjectFrame.this;
            }

            @Override
            public void windowClosed(WindowEvent e) {
                // Another window may already have taken the host slot by being activated, so only
                // this window's own entry is cleared.
                if (Settings3.host == ProjectFrame.this) {
                    Settings3.host = null;
                }
                // Frame.getFrames also lists disposed frames, so only a ProjectFrame that is still
                // displayable keeps the program running.
                for (java.awt.Frame f : java.awt.Frame.getFrames()) {
                    if (f instanceof ProjectFrame && f.isDisplayable()) {
                        return;
                    }
                }
                AppContext3.getInstance().flush();
                System.exit(0);
            }
        });
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Sizes the window to 90% of the screen; for example, 1920x1080 gives 1728x972.
        setSize(screen.width * 9 / 10, screen.height * 9 / 10);
        setLocationRelativeTo(null);
        // Sets the host at once, so a new window is host even before it is first activated.
        Settings3.host = this;
    }

    public JDesktopPane getDesktop() {
        return desktop;
    }

    // Opens the widget in an internal frame of its own on the desktop.
    @Override
    public void show(JComponent widget, String title, String tip, boolean flag) {
        // a panel kept by its menu, shown again, leaves the window it was in
        java.awt.Container shown = javax.swing.SwingUtilities.getAncestorOfClass(ContentFrame.class, widget);
        // Disposes the internal frame the widget sat in, so that frame is not left empty on the
        // desktop.
        if (shown != null) ((ContentFrame) shown).dispose();
        ContentFrame frame = new ContentFrame(widget, title);
        frame.setToolTipText(tip);
        Dimension size = desktop.getVisibleRect().getSize();
        // A zero-sized visible area, as before layout, skips the enlargement, which grows the
        // frame to at least two thirds of the visible desktop.
        if (flag && size.width > 0 && size.height > 0) {
            frame.setSize(Math.max(frame.getWidth(), size.width * 2 / 3), Math.max(frame.getHeight(), size.height * 2 / 3));
        }
        // Cascades the frames in 24-pixel steps that wrap every ten opens: 0, 24, … 216, then 0
        // again.
        int offset = 24 * (openCount++ % 10);
        frame.setLocation(offset, offset);
        desktop.add(frame);
        frame.setVisible(true);
        // A refused selection is logged, and the frame stays open.
        try {
            frame.setSelected(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // A further project window on the same project.
    @Override
    public void createNew() {
        ProjectFrame frame = new ProjectFrame(simpleMode);
        AppContext3.getInstance().addFrame(frame);
        frame.setVisible(true);
    }

    // Copies a picture of the active view (the selected widget window, else the desktop) to the clipboard.
    @Override
    public void export() {
        try {
            JComponent view = desktop.getSelectedFrame() != null ? desktop.getSelectedFrame() : desktop;
            // A zero-sized BufferedImage is rejected, so each side is at least 1 pixel;
            // TYPE_INT_RGB drops transparency.
            BufferedImage image = new BufferedImage(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            view.paint(g);
            g.dispose();
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(this, image), null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
