import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ItemPickerPanel extends BoxPanel implements DocumentListener, ItemListener, ActionListener {

    // ============ Fields ============

    protected JLabel infoLabel = new JLabel("");
    protected JComboBox itemCombo;
    protected JButton actionButton;

    // ============ Constructors ============

    public ItemPickerPanel() {
        super(Orientation.Horizontal, 3, null);
        try {
            infoLabel = addLabel(strings[1], 0, 10);
            itemCombo = addCombo(strings[2], this);
            actionButton = addButton(strings[3], this, 10);

            Dimension d = new Dimension();
            d.height = 25;
            d.width = 300;

            infoLabel.setMaximumSize(d);
            itemCombo.setMaximumSize(d);

            for (ColumnType2 c : ColumnType2.values())
                itemCombo.addItem(c);

            addSpacing(10);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ============ Methods ============

    public void showItem(Layer item) {
        int number = item.getIndex() + 1;
        String numstr = strings[0] + Integer.toString(number);
        infoLabel.setText(numstr);

        int index = -1;
        for (int i = 0, count = itemCombo.getItemCount(); i < count; i++)
            if (itemCombo.getItemAt(i) == item.getColumnType()) {
                index = i;
            }
        if (index >= 0) itemCombo.setSelectedIndex(index);
    }

    public String getLabelText() {
        return infoLabel.getText();
    }

    public void setLabelText(String labelText) {
        infoLabel.setText(labelText);
    }

    // ============ Events ============

    @Override
    public void insertUpdate(DocumentEvent e) {
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Strings

	private static final String[] strings = decode(new String[] {
        "",
        "",
        "",
        "",
    });

    // Each stored string is XORed with a repeating five-value sequence
    private static String[] decode(String[] encoded) {
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0: mask = 34; break;
                    case 1: mask = 9; break;
                    case 2: mask = 34; break;
                    case 3: mask = 56; break;
                    default: mask = 27; break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            encoded[n] = new String(chars).intern();
        }
        return encoded;
    }
}
