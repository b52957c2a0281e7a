import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

// Arranges the widgets of the active project window: resetView tiles its internal frames in a grid.
public class ViewController {
    private static final ViewController instance = new ViewController();

    public static ViewController getInstance() {
        return instance;
    }

    // Tiles the open frames in columns x rows cells, row by row; frames past the last cell start again at the first.
    public void resetView(int columns, int rows) {
        if (!(Settings3.host instanceof ProjectFrame)) return;
        JDesktopPane desktop = ((ProjectFrame) Settings3.host).getDesktop();
        Dimension size = desktop.getSize();
        int width = size.width / columns, height = size.height / rows;
        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            int cell = i % (columns * rows);
            try {
                frames[i].setMaximum(false);
                frames[i].setIcon(false);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            frames[i].setBounds((cell % columns) * width, (cell / columns) * height, width, height);
        }
    }
}
