import javax.swing.JPanel;

// Panel that owns groups of option buttons (CheckItem, ComboEntry, RadioButtonGroup).
@SuppressWarnings("serial")
public class ButtonPanel extends JPanel {
}
