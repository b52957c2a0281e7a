/*
 * Edits one marker style through five controls: an enable check box, an option check box, a color
 * held as a button's background, a marker shape from a MarkerShapeBox and a text field read as a
 * number. Each user change calls fireChange on the ChangeDispatcher exposed by getChangeNotifier,
 * with this panel as source. That covers a check box click, a confirmed color, Enter in the text
 * field and a shape-box item event. setColor and setChecked change their controls directly and
 * fire nothing themselves.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

// panel for editing marker style settings; notifies listeners on every change
public class StylePanel extends FormLayout implements ActionListener, ItemListener {

    /**
     * Filled at class load, before the optionBox and colorButton initializers read entries 3 and
     * 4.
     */
    private static final String[] strings;
    
    static {
        // string table; each entry is XOR-masked with a repeating five-value key
        String[] masked = { "", "", "", "", "", "", "" };
        String[] decoded = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key is picked by position modulo 5, so entries of any length decode in one
                // pass.
                switch (pos % 5) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 80;
                        break;
                    default:
                        key = 54;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    protected JCheckBox enabledBox;
    protected JTextField textField = new JTextField(""); //$NON-NLS-1$
    /**
     * Holds the marker shape behind getValue and setValue.
     */
    protected MarkerShapeBox colorList = new MarkerShapeBox();
    protected JCheckBox optionBox = new JCheckBox(strings[3]);
    /**
     * Its background is the stored color; there is no separate color field.
     */
    protected JButton colorButton = new JButton(strings[4]);
    
    /**
     * Every change handler fires this notifier with this panel as source.
     */
    protected ChangeDispatcher pbc = new ChangeDispatcher();
    
    public ChangeDispatcher getChangeNotifier() {
        return this.pbc;
    }

	public StylePanel(String name) {
        // The title is the given name followed by a fixed suffix from the string table.
        super(0, name + strings[5]); //$NON-NLS-1$
        
        try {
            this.enabledBox = new JCheckBox(strings[6]);
            
            // Each label and its control share the same first position argument, giving one line
            // per setting in this order: enable with option, color, shape, text.
            addItem(this.enabledBox, 0, 0, 1.0, 1);
            
            addItem(this.optionBox, 0, 1, 1.0, 10);

            addItem(new JLabel(strings[2]), 1, 0, 1.0, 1);
            
            addItem(this.colorButton, 1, 1, 1.0, 10);

            addItem(new JLabel(strings[0]), 2, 0, 1.0, 1);
            
            addItem(this.colorList, 2, 1, 1.0, 10);

            addItem(new JLabel(strings[1]), 3, 0, 1.0, 1);
            
            addItem(this.textField, 3, 1, 1.0, 10);

            this.colorButton.addActionListener(this);
            
            this.enabledBox.addActionListener(this);
            
            this.optionBox.addActionListener(this);
            
            this.textField.addActionListener(this);
            
            this.colorList.addItemListener(this);
            
            // Set after the listeners are attached. setSelected fires no ActionEvent, so
            // construction sends no change notification.
            this.enabledBox.setSelected(true);
            
            this.optionBox.setSelected(true);
            
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }
    
    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            // Fires for every item event from the shape box, without checking whether the item was
            // selected or deselected.
            this.pbc.fireChange(this, null); 
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }
    
    public void setColor(Color c) {
        this.colorButton.setBackground(c);
        
    }
    
    public Color getColor() {
        return this.colorButton.getBackground();
    }
    
    /**
     * Reads the text field at call time, so typed text counts even when Enter was never pressed.
     */
    public int getIndex(int mode, int min) {
        return NumberParser.parse(textField, 7, mode, min);
        
    }
    
    public boolean isOptionSelected() {
        return this.optionBox.isSelected();
    }
    
    public void setChecked(boolean b) {
        this.enabledBox.setSelected(b);
        
    }
    
    public boolean isChecked() {
        return this.enabledBox.isSelected();
    }
    
    public void setValue(MarkerShape mktype) {
        try {
            this.colorList.setShape(mktype);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    public MarkerShape getValue() {
        try {
            return this.colorList.getShape();
        } catch (Exception e) {
            ErrorLogger.log(e);
            // If the box throws, the error is logged and MarkerShape.X is returned instead.
            return MarkerShape.X;
        }
        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == this.colorButton) {
                // Opens a modal chooser that starts from the current color and returns null when
                // cancelled.
                Color ret = JColorChooser.showDialog(null, "", this.colorButton.getBackground()); //$NON-NLS-1$
                
                // Cancelling keeps the old color and sends no notification.
                if (ret == null) {
                    return;
                }
                
                this.colorButton.setBackground(ret);
            }
                
            // Reached for the check boxes and for Enter in the text field, as well as after a
            // chosen color.
            this.pbc.fireChange(this, null);
            
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
        
    }
    
}
