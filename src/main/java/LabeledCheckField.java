/*
 * Pairs a label, a check box and a numeric text field into one row of a MergeDialog form, placed
 * through FormLayout.addRow. Toggling the check box or pressing Enter in the field notifies the
 * ChangeListener3 given to the constructor through a ChangeDispatcher, passing this object as the
 * source. Listeners then query isChecked and getIntValue, which read the live control state rather
 * than a stored copy. Default captions for the check box and field come from the strings table set
 * up by the static initializer.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LabeledCheckField
    implements ActionListener
{

    /**
     * The check box, field and dispatcher are built before the try block, so they exist even if
     * label creation, listener registration or layout fails; such failures are only logged. The
     * row goes in at index i of layout.
     */
    public LabeledCheckField(MergeDialog mergeDialog, FormLayout layout, int i, String s, ChangeListener3 listener)
    {
        owner = mergeDialog;
        checkBox = new JCheckBox(strings[1]);
        valueField = new JTextField(strings[0]);
        handler = new ChangeDispatcher();
        try
        {
            label = new JLabel(s);
            handler.addListener(listener);
            checkBox.addActionListener(this);
            valueField.addActionListener(this);
            layout.addRow(i, label, checkBox, valueField, 0, 3, 4);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    public boolean isChecked()
    {
        return checkBox.isSelected();
    }

    /**
     * Parses the field's current text on every call through NumberParser with the arguments 0, 0
     * and 100000000, so edits count even if Enter was never pressed.
     */
    public int getIntValue()
    {
        return NumberParser.parseInt(valueField, 0, 0, 100000000);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            // Both controls share this handler, so listeners cannot tell which one changed; they
            // receive this object and a null second argument.
            handler.fire(this, null);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    public JLabel label;
    public JCheckBox checkBox;
    public JTextField valueField;
    public ChangeDispatcher handler;
    final MergeDialog owner;
    private static final String strings[];

    // Decodes the string table
    static
    {
        // Two slots; the decode loop fills slot 0 at stage -1 and slot 1 at stage 0, then
        // publishes the array.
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
                        // Key chosen by position modulo 5.
                        switch(pos % 5)
                        {
                        case 0:
                            key = 114;
                            break;

                        case 1:
                            key = 83;
                            break;

                        case 2:
                            key = 121;
                            break;

                        case 3:
                            key = 124;
                            break;

                        default:
                            key = 22;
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
