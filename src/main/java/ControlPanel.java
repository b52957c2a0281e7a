import javax.swing.JPanel;

// The control panel of a layer (LayerState), whose name NameListeners follow.
public class ControlPanel extends JPanel {
}
