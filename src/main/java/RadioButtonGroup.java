/*
 * Holds a labelled, indexed set of radio buttons for its ButtonPanel, and addButton appends
 * buttons in call order but skips null.
 */
import java.util.ArrayList;

import javax.swing.JRadioButton;

public class RadioButtonGroup {
    public String label;
    public int index;
    final ButtonPanel owner;
    public ArrayList<JRadioButton> buttons;

    public RadioButtonGroup(ButtonPanel panel, String label, int index) {
        this.owner = panel;
        this.buttons = new ArrayList<>();
        this.label = label;
        this.index = index;
    }

    public void addButton(JRadioButton radioButton) {
        if (radioButton != null) {
            this.buttons.add(radioButton);
        }

    }
}
