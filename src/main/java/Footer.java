import java.awt.FlowLayout;
import javax.swing.JPanel;

// Footer strip below a trace or document view.
public class Footer extends JPanel {
    public Footer() {
        super(new FlowLayout(FlowLayout.LEFT));
    }
}
