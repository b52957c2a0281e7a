import java.awt.Dimension;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

// The project window's desktop: widgets open on it as internal frames; it grows to hold them in its
// scroll pane (DesktopResizeManager) and lists them in a window menu of FrameMenuItems.
public class AppDesktopPane extends JDesktopPane {
    protected final JMenu windowMenu = new JMenu("");

    public AppDesktopPane() {
        setDesktopManager(new DesktopResizeManager(this));
        windowMenu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                fillWindowMenu();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    public JMenu getWindowMenu() {
        return windowMenu;
    }

    public void setDesktopSize(int width, int height) {
        setPreferredSize(new Dimension(width, height));
        revalidate();
    }

    // One item for each open frame, the selected one checked; choosing an item brings its frame to the front.
    protected void fillWindowMenu() {
        windowMenu.removeAll();
        for (JInternalFrame frame : getAllFrames()) {
            FrameMenuItem item = new FrameMenuItem(this, frame);
            item.setSelected(frame.isSelected());
            item.addActionListener(e -> {
                try {
                    JInternalFrame f = FrameMenuItem.frameOf(item);
                    f.setIcon(false);
                    f.toFront();
                    f.setSelected(true);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            });
            windowMenu.add(item);
        }
    }
}
