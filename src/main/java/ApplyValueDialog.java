/*
 * A modal dialog that writes one typed number into every row of a chosen column of the active
 * table. showDialog fills the column chooser from the active table, validates the choice and then
 * blocks while the dialog is visible. The start button runs applyValue, which asks the user to
 * confirm, picks an integer or float write pass from the column's type and reports progress
 * through setProgress. validateInput guards a fixed set of protected columns and is rerun by
 * onChanged. The public finished flag is cleared on each showing and set only after a completed
 * write, so a caller can read it once showDialog returns.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ApplyValueDialog extends JDialog implements ActionListener, ItemListener, ProgressListener2, ChangeListener3
{
    protected JButton startButton = new JButton(labels[8]);
    protected JButton cancelButton = new JButton(labels[9]);

    protected ItemComboBox layerChooser = new ItemComboBox();
    protected JTextField valueField = new JTextField("");

    protected JLabel statusLabel = new JLabel(" ");
    protected JProgressBar progressBar = new JProgressBar();

    /**
     * Cleared by showDialog and set to true only at the end of a successful applyValue; cancel,
     * closing the window or an error leave it false.
     */
    public boolean finished = false;


    public ApplyValueDialog()
    {
        try
        {
            getContentPane().setLayout(new BorderLayout());

            BoxPanel mainPanel = new BoxPanel(Orientation.Vertical, 3, null);

            FormLayout form = mainPanel.addForm(3, null, 0);
            form.setRow(0, new JLabel(labels[5]), layerChooser);
            form.setRow(1, new JLabel(labels[2]), valueField);

            layerChooser.selectItem(labels[4]);
            layerChooser.getListeners().add(this);

            mainPanel.addComponent(statusLabel, 0);

            // A maximum of 1000 pairs with setProgress, which multiplies a percentage by 10, so
            // the bar moves in steps of one tenth of a percent.
            progressBar.setMaximum(1000);
            mainPanel.addComponent(progressBar, 0);

            mainPanel.addGap(10);

            BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            buttonPanel.addComponent(startButton, 0);
            buttonPanel.addComponent(cancelButton, 0);

            startButton.addActionListener(this);
            cancelButton.addActionListener(this);

            buttonPanel.addGap(10);

            getContentPane().add(mainPanel, BorderLayout.CENTER);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            // Application-modal, so setVisible(true) in showDialog does not return until the
            // dialog is disposed or hidden.
            setModalityType(ModalityType.APPLICATION_MODAL);

            // Closing the window only hides it, so finished stays false.
            setDefaultCloseOperation(HIDE_ON_CLOSE);

            pack();
            // Widens the packed size by 50 pixels and keeps the packed height.
            setSize(getSize().width+50, getSize().height);

            setTitle(labels[7]);
            setLocationRelativeTo(null);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }


    @Override
    public void setProgress(double v)
    {
        try
        {
            // Clamps the value to 0..99.99 so the bar stays below its maximum: 45.6 becomes bar
            // value 456, and 120 is clamped to 99.99 and becomes 999.
            v = Math.min(Math.max(v, 0), 99.99);

            progressBar.setValue((int)(10*v));
            // Paints at once because the write loops run on the event thread from actionPerformed,
            // where a normal repaint request would wait until the loop has finished.
            progressBar.paintImmediately(0, 0, 500, 30);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }


    public void setMessage(String text)
    {

    }

    /**
     * Returns the application's data store, or null when fetching it throws.
     */
    protected DataStore getProject()
    {
        try
        {
            return AppContext3.getInstance().getDataStore();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {

    }

    /**
     * Replaces the chooser items with the column names of the database's active table; if that
     * throws, the error is logged and the old items stay.
     */
    protected void loadLayers()
    {
        try
        {
            ColumnTable2 table =  AppContext3.getInstance().getDatabase().getActiveTable();

            ArrayList list = table.getColumnNames();

            layerChooser.setItems(list);

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }


    public void showDialog()
    {
        try
        {
            // Resets the result flag before each showing so that a previous run's success does not
            // carry over.
            finished = false;

            loadLayers();

            progressBar.setValue(0);

            // Sets the start button and the status text for the preselected column before the user
            // sees the dialog.
            validateInput();

            // Blocks here while the modal dialog is open.
            setVisible(true);

            requestFocus();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns true when the chosen column may be overwritten and enables the start button; for a
     * protected column it disables the button, shows a red warning and returns false. Any
     * exception, such as one from a null selection, is logged and gives false.
     */
    protected boolean validateInput()
    {
        try
        {
            String layer = layerChooser.getSelectedValue();

            // these layers must not be overwritten
            boolean invalid = layer.equalsIgnoreCase(labels[12]) || layer.equalsIgnoreCase(labels[13]) || layer.equalsIgnoreCase(labels[10]) || layer.equalsIgnoreCase(labels[14]) || layer.equalsIgnoreCase(labels[16]) || layer.equalsIgnoreCase(labels[11]);

            if (invalid)
            {
                startButton.setEnabled(false);
                statusLabel.setText(labels[17]);
                statusLabel.setForeground(Color.red);

                return false;
            }
            else
            {
                statusLabel.setText(labels[15]);
                startButton.setEnabled(true);

                return true;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return false;
        }


    }


    /**
     * Reruns validation on each change notification; the new and old values are not used.
     */
    public void onChanged(Object newv, Object oldv)
    {
        try
        {
            validateInput();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Writes the parsed value into all rows of the chosen column after validation and an OK/Cancel
     * warning prompt, then refreshes the table, resets the bar and disposes the dialog. Errors are
     * logged and leave the dialog open with finished false.
     */
    protected void applyValue()
    {
        boolean test = CodeInputPanel.verbose;

        try
        {
            if (!validateInput())
                return;

            String layer = layerChooser.getSelectedValue();

            int res =  JOptionPane.showConfirmDialog(ApplyValueDialog.this, labels[1] + layer + "", labels[0], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
            // Cancel, or closing the prompt, returns with nothing written.
            if (res != JOptionPane.OK_OPTION)
                return;

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            ColumnTable2 table = AppContext3.getInstance().getDatabase().getActiveTable();

            // Integer and short columns take an int parsed with the field, 0 and the limits
            // -100000000 and 100000000; every other column type takes a float.
            int columnIndex = table.getColumnIndex(layer);
            ColumnType type = table.getColumnType(columnIndex);

            if (type == ColumnType.Int || type == ColumnType.Short)
            {
                final int value = NumberParser.parseInt(valueField, 0, -100000000, 100000000);

                for(long i = 0; i < table.getRowCount(); i++)
                {
                    table.setInt(i, columnIndex, value);

                    // Reports progress every 10000 rows, starting at row 0; with 25000 rows it
                    // reports 0, 40.0 and 80.0 percent.
                    if (i % 10000 == 0)
                        setProgress(100*(double)i / table.getRowCount());

                    // With the verbose flag set, each pass writes only row 0.
                    if (test)
                        break;
                }
            }

            // with the debug flag set the float pass runs as well
            if (test || (type != ColumnType.Int && type != ColumnType.Short))
            {
                final float value = (float)NumberParser.parseDouble(valueField, 0.0, -1E08, 1E08);

                for(long i = 0; i < table.getRowCount(); i++)
                {
                    table.setFloat(i, columnIndex, value);

                    if (i % 10000 == 0)
                        setProgress(100*(double)i / table.getRowCount());

                    if (test)
                        break;
                }
            }

            // Runs after both passes, so the table is refreshed once.
            table.refresh();


            setCursor(Cursor.getDefaultCursor());

            progressBar.setValue(0);

            finished = true;

            // Disposing ends the modal wait in showDialog.
            dispose();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Dispatches by source: start runs applyValue, and cancel disposes the dialog without
            // writing.
            if (e.getSource() == startButton)
            {
                applyValue();
            }
            else if (e.getSource() == cancelButton)
            {
                dispose();
            }
        }
        catch (Exception ex)
        {
            setCursor(Cursor.getDefaultCursor());
            ErrorLogger.log(ex);
        }
    }


    /**
     * Display texts indexed by position: 8 and 9 caption the buttons, 10 to 14 and 16 name the
     * protected columns, and 15 and 17 are the status texts.
     */
    private static final String[] labels;
    static
    {
        String[] array = new String[18];

        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        array[3] = decode("");
        array[4] = decode("");
        array[5] = decode("");
        array[6] = decode("");
        array[7] = decode("");
        array[8] = decode("");
        array[9] = decode("");
        array[10] = decode("");
        array[11] = decode("");
        array[12] = decode("");
        array[13] = decode("");
        array[14] = decode("");
        array[15] = decode("");
        array[16] = decode("");
        array[17] = decode("");

        labels = array;
    }

    // Decodes a string obfuscated with a repeating five-character XOR key.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;

        while (i < chars.length)
        {
            int key;

            // Chooses one of five constant keys by position modulo 5, so position 7 uses the
            // case-2 key; XORing again with the same keys restores the input.
            switch(i % 5)
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 6;
                    break;
            }

            chars[i] = (char)(chars[i] ^ key);
            i++;
        }

        // Interned, so identical decoded texts share one instance.
        return new String(chars).intern();
    }
}
