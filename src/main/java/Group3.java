import java.awt.Window;

// The group the sample buffers belong to; show() redraws every open window so they show the current samples.
public class Group3 {
    public static void show() {
        for (Window window : Window.getWindows()) {
            window.repaint();
        }
    }
}
