/*
 * Builds one row of editor controls for an EntryEditorDialog: a button, three ItemComboBox
 * controls and a text field, created together in the constructor and shown or hidden together. The
 * controls are public fields, so the owning dialog places them and reads their state directly. The
 * static initializer fills the private strings table before any constructor can run, and the
 * constructor takes the button caption and the first combo box's argument from it.
 */
import javax.swing.JButton;
import javax.swing.JTextField;

public class ControlRow
{

    /**
     * Keeps a back reference to the dialog in owner; the other two combo boxes and the text field
     * start empty.
     */
    protected ControlRow(EntryEditorDialog dialog)
    {
        int count = CacheEntry.counter;
        owner = dialog;
        button = new JButton(strings[1]);
        primaryControl = new ItemComboBox(strings[0]);
        secondaryControl = new ItemComboBox();
        textField = new JTextField("");
        tertiaryControl = new ItemComboBox();
        // CacheEntry.counter is set to one more than the value read before the controls were
        // built, and only when AppContext3.checkFlag is nonzero.
        if(AppContext3.checkFlag != 0)
            CacheEntry.counter = count + 1;
    }

    /**
     * Applies one visibility flag to all five controls so the row appears or disappears as a unit.
     */
    public void setControlsVisible(boolean flag)
    {
        button.setVisible(flag);
        primaryControl.setVisible(flag);
        secondaryControl.setVisible(flag);
        textField.setVisible(flag);
        tertiaryControl.setVisible(flag);
    }

    public JButton button;
    public ItemComboBox primaryControl;
    public ItemComboBox secondaryControl;
    public JTextField textField;
    public ItemComboBox tertiaryControl;
    final EntryEditorDialog owner;
    private static final String strings[];

    // Decodes the string table
    static
    {
        // The array has one slot per stored string, and strings is assigned only after the last
        // slot is filled, so a half-built table is never published.
        String[] table = new String[2];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int stage = -1;
        decode:
        while(true)
        {
            int current = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int skipStep;
            if(length == 1)
                skipStep = 0;
            else
                skipStep = 1;
            while(true)
            {
                if(skipStep == 0)
                {
                    char[] work = buffer;
                    int index = pos;
                    while(true)
                    {
                        char c = work[index];
                        int key;
                        // Each character is XORed with one of five keys chosen by its position
                        // modulo 5, so the same key comes back every fifth character.
                        switch(pos % 5)
                        {
                        case 0:
                            key = 55;
                            break;

                        case 1:
                            key = 90;
                            break;

                        case 2:
                            key = 50;
                            break;

                        case 3:
                            key = 5;
                            break;

                        default:
                            key = 63;
                            break;
                        }
                        work[index] = (char)(c ^ key);
                        pos++;
                        if(end != 0)
                            break;
                        work = buffer;
                        index = end;
                    }
                    skipStep = 1;
                    continue;
                }
                // Once every character has been processed, the interned result goes to the current
                // slot; stage -1 fills slot 0 and moves to stage 0, which fills slot 1 and
                // publishes the table.
                if(end <= pos)
                {
                    String decoded = new String(buffer).intern();
                    switch(current)
                    {
                    case 0:
                        target[slot] = decoded;
                        strings = table;
                        break decode;

                    default:
                        target[slot] = decoded;
                        target = table;
                        slot = 1;
                        encoded = "";
                        stage = 0;
                        continue decode;
                    }
                }
                skipStep = 0;
            }
        }
    }
}
