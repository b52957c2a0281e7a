/*
 * Exercises the project window from outside through the Gui helpers, making every Swing call on
 * the event thread. The first test opens two copies of the first widget joined to the view menu.
 * It then checks the window menu's items, bringing a window forward, the desktop's preferred size
 * after drags, and closing a window. The second test copies the selected view through the view
 * menu's export item and reads the clipboard image back. The third finds the memory panel at the
 * south of the content pane, fires one timer tick by hand, and checks the label colour.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import javax.swing.DesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.Test;

// The project window's desktop: widget windows opened, listed in the window menu, dragged and closed; the active
// view copied to the clipboard; the memory indicator of the status bar.
class DesktopTest {

    @Test
    void widgetWindowsOpenAreListedInTheWindowMenuGrowTheDesktopWhenDraggedAndClose() {
        ProjectFrame frame = Gui.projectWindow();
        JDesktopPane desktop = frame.getDesktop();
        JMenuItem monitor = Gui.joinedItems(frame.getJMenuBar(), ViewMenu.class).get(0);
        // Clicking the first joined item twice opens two windows. The second one opened is the
        // selected frame, and the other is told apart by identity.
        Gui.onEdt(() -> { monitor.doClick(); monitor.doClick(); });
        JInternalFrame[] open = desktop.getAllFrames();
        assertEquals(2, open.length);
        JInternalFrame second = desktop.getSelectedFrame(), first = open[0] == second ? open[1] : open[0];

        // the window menu: one item a window, the selected one checked; choosing one brings its window forward
        JMenu windows = frame.getJMenuBar().getMenu(frame.getJMenuBar().getMenuCount() - 1);
        // Selecting the menu builds its items, so the frame items are read only after the menu is
        // selected.
        List<FrameMenuItem> items = Gui.onEdt(() -> { windows.setSelected(true); return Gui.all(windows, FrameMenuItem.class); });
        assertEquals(2, items.size());
        FrameMenuItem firstItem = items.stream().filter(i -> i.getFrame() == first).findFirst().get();
        assertFalse(firstItem.isSelected());
        assertTrue(items.stream().filter(i -> i.getFrame() == second).findFirst().get().isSelected());
        Gui.onEdt(() -> firstItem.doClick());
        // Clicking an unchecked item makes its window the desktop's selected frame.
        assertSame(first, desktop.getSelectedFrame());

        // dragged past the view, a window makes the desktop grow to hold it; dragged back, the desktop fits the view
        DesktopManager manager = desktop.getDesktopManager();
        Gui.onEdt(() -> {
            manager.beginDraggingFrame(first);
            // Dragging to (1500, 1200) puts the window's right and bottom edges at 1500 plus its
            // width and 1200 plus its height, and the preferred size must now reach exactly that.
            manager.dragFrame(first, 1500, 1200);
            manager.endDraggingFrame(first);
        });
        assertEquals(1500 + first.getWidth(), desktop.getPreferredSize().width);
        assertEquals(1200 + first.getHeight(), desktop.getPreferredSize().height);
        Gui.onEdt(() -> {
            manager.beginDraggingFrame(first);
            // Back at the origin the window fits inside the view again, so the desktop shrinks
            // below the 1500 it grew to.
            manager.dragFrame(first, 0, 0);
            manager.endDraggingFrame(first);
        });
        assertTrue(desktop.getPreferredSize().width < 1500);

        Gui.onEdt(() -> first.doDefaultCloseAction());
        assertEquals(Arrays.asList(second), Arrays.asList(desktop.getAllFrames()));
        // Deselecting and reselecting the menu rebuilds it, so after the close only the remaining
        // window's item is listed.
        assertEquals(1, (int) Gui.onEdt(() -> { windows.setSelected(false); windows.setSelected(true); return windows.getItemCount(); }));
    }

    @Test
    void copyingTheActiveViewPutsAPictureOfItOnTheClipboard() throws Exception {
        AppContext3.getInstance().theme = AppContext3.STANDARD_THEME;
        ProjectFrame frame = Gui.projectWindow();
        Gui.onEdt(() -> Gui.joinedItems(frame.getJMenuBar(), ViewMenu.class).get(0).doClick());
        JInternalFrame view = frame.getDesktop().getSelectedFrame();
        // The ViewMenu object is found among the action listeners of its first joined item, which
        // gives access to its export item.
        ViewMenu menu = (ViewMenu) Arrays.stream(Gui.joinedItems(frame.getJMenuBar(), ViewMenu.class).get(0).getActionListeners())
                .filter(l -> l instanceof ViewMenu).findFirst().get();
        Gui.onEdt(() -> menu.exportItem.doClick());

        Transferable copied = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        assertTrue(copied.isDataFlavorSupported(DataFlavor.imageFlavor));
        // The copy offers only an image flavour, and asking for text must throw.
        assertFalse(copied.isDataFlavorSupported(DataFlavor.stringFlavor));
        assertThrows(UnsupportedFlavorException.class, () -> copied.getTransferData(DataFlavor.stringFlavor));
        BufferedImage image = (BufferedImage) copied.getTransferData(DataFlavor.imageFlavor);
        assertEquals(view.getWidth(), image.getWidth());
        assertEquals(view.getHeight(), image.getHeight());
        // A corner pixel that differs from the centre pixel shows the view was painted rather than
        // left blank.
        assertNotEquals(image.getRGB(0, 0), image.getRGB(image.getWidth() / 2, image.getHeight() / 2), "the window is drawn");
    }

    @Test
    void theMemoryIndicatorSitsInTheStatusBarAndColoursItsLabelOnEachTick() {
        ProjectFrame frame = Gui.projectWindow();
        BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
        MemoryMonitorPanel panel = (MemoryMonitorPanel) layout.getLayoutComponent(BorderLayout.SOUTH);
        // The timer is already running once the window exists, and the label is showing in the
        // status bar.
        assertTrue(panel.timer.isRunning());
        JLabel label = Gui.all(panel, JLabel.class).get(0);
        assertTrue(label.isShowing());
        Gui.onEdt(() -> panel.actionPerformed(new ActionEvent(panel.timer, ActionEvent.ACTION_PERFORMED, "")));
        // The expected colour follows the panel's rule: under 50 megabytes free (free bytes
        // divided by a million) gives red, otherwise blue.
        Color expected = Runtime.getRuntime().freeMemory() / 1000000L < 50 ? Color.red : Color.blue;
        assertEquals(expected, label.getForeground());
    }
}
