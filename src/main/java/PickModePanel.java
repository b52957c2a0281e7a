import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

// A row or column of radio buttons, one a mode; tells its listeners when the choice changes.
public class PickModePanel extends BoxPanel {
    protected final ChangeDispatcher listeners = new ChangeDispatcher();
    protected final JRadioButton[] buttons;

    public PickModePanel(Orientation orientation, String... labels) {
        super(orientation, 0, null);
        buttons = new JRadioButton[labels.length];
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < labels.length; i++) {
            buttons[i] = new JRadioButton(labels[i], i == 0);
            group.add(buttons[i]);
            buttons[i].addActionListener(e -> listeners.fire(this, null));
            addComponent(buttons[i], 0);
        }
    }

    public ChangeDispatcher getListeners() { return listeners; }

    public int getSelection() {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void setSelection(int index) {
        buttons[index].setSelected(true);
    }

    // picks a point takes: one for the first choice, two for the second, ...
    public int getPickCount() {
        return getSelection() + 1;
    }
}
