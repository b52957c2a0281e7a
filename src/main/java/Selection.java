import javax.swing.JComponent;
import javax.swing.JTabbedPane;

// Side panel holding named panels, one tab each, of which the user selects one.
public class Selection extends JTabbedPane {
    public void addPanel(String title, JComponent panel) {
        addTab(title, panel);
    }
}
