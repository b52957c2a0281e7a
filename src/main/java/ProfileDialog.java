/*
 * Shows a modal editor for a configuration that it loads from the calibrator's cache key, and
 * offers apply, cancel, import, load and save. The dialog listens to its own Config, so each model
 * change reruns checkSettings, and Apply is enabled only while that check passes. Apply hands the
 * Config to the calibrator and then rebuilds or trims the result columns, depending on the user's
 * answer. It then resets the offset columns, posts a columns-modified event and closes the dialog.
 * The dialog is application-modal and shown from the constructor, so setVisible(true) blocks until
 * it closes; callers can then read applied.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class ProfileDialog extends JDialog implements ActionListener, ChangeListener3
{

    /**
     * Shows the validation result: red text when a check fails, blue text when the configuration
     * passes.
     */
    protected JLabel statusLabel = new JLabel("",SwingConstants.CENTER);
    protected JButton applyButton = new JButton(strings[7]);
    protected JButton cancelButton = new JButton(strings[4]);
    protected JButton importButton = new JButton(strings[3]);
    protected JButton loadButton = new JButton(strings[5]);
    protected JButton saveButton = new JButton(strings[0]);

    /**
     * Every button press first sets this to false; it becomes true only when the apply branch
     * completes.
     */
    public boolean applied = false;

    protected AppContext3 session;
    /**
     * Taken from the session; it supplies the cache key the dialog loads from and receives the
     * edited Config when Apply is pressed.
     */
    protected ParameterCalibrator saver;
    protected Config profileModel;
    protected EditorPanel2 editorPanel;

    public ProfileDialog(Context context)
    {
        try
        {
            session = AppContext3.getInstance();
            saver = session.getCalibrator();
            String path = saver.getCacheKey();
            profileModel = new Config();
            // The editor starts from the configuration stored under the calibrator's cache key.
            profileModel.load(path);
            // Registering here routes model changes to onChanged, which revalidates and updates
            // the status label and Apply button.
            profileModel.addListener(this);
            this.getContentPane().setLayout(new BorderLayout());
            editorPanel = new EditorPanel2(profileModel,context);
            FontUtil.applyFontScale(statusLabel,2);
            
            BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal,3,null);
            buttonPanel.addItem(applyButton,0);
            buttonPanel.addItem(cancelButton,0);
            buttonPanel.addItem(statusLabel,10);
            buttonPanel.addItem(importButton,0);
            buttonPanel.addItem(loadButton,0);
            buttonPanel.addItem(saveButton,0);

            applyButton.addActionListener(this);
            cancelButton.addActionListener(this);
            importButton.addActionListener(this);
            loadButton.addActionListener(this);
            saveButton.addActionListener(this);
            getContentPane().add(editorPanel, BorderLayout.CENTER);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            // Validated before the dialog is shown, so Apply starts in the enabled state that
            // matches the loaded data.
            checkSettings();
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            setSize(1150,850);
            setTitle(strings[6]);
            setLocationRelativeTo(null);
            // For an application-modal dialog this call blocks until the dialog is hidden or
            // disposed.
            this.setVisible(true);
            this.requestFocus();            
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Validates in three stages and stops at the first failure: there must be at least one row,
     * each row checked must be valid, and the whole model must be consistent. The row loop starts
     * at index 1, so row 0 is never passed to isRowValid. For example, with 4 rows and row 2
     * invalid, the label shows the count 4 and the row 2, and the method returns false. Apply is
     * disabled on entry and re-enabled only when every stage passes. A logged exception also
     * yields false.
     */
    protected boolean checkSettings()
    {
        try
        {
            applyButton.setEnabled(false);
            int rowCount = profileModel.getRowCount();

            if(rowCount < 1)
            {
                statusLabel.setForeground(Color.RED);
                statusLabel.setText(strings[10]);
                return false;
            }
            
            for(int row=1; row < rowCount; row++)
            {
                if(!profileModel.isRowValid(row))
                {
                    statusLabel.setForeground(Color.RED);
                    statusLabel.setText(strings[9] + Integer.toString(rowCount) + strings[8] + Integer.toString(row));
                    return false;
                }
            }
            
            if(!profileModel.isConsistent())
            {
                statusLabel.setForeground(Color.RED);
                statusLabel.setText(profileModel.errorMessage);
                return false;
            }
            statusLabel.setForeground(Color.BLUE);
            statusLabel.setText(strings[11]);
            applyButton.setEnabled(true);
            return true;            
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
        return false;        
    }
    
    public void onChanged(Object sender, Object args)
    {
        try
        {
            // Change events from any other sender are ignored, so only this dialog's model
            // triggers revalidation.
            if(sender != profileModel) return;
            checkSettings();
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Cleared up front, so every path except a completed apply leaves it false.
            applied = false;

            if(e.getSource() == saveButton)
            {
                String path = FileChooser.chooseFile();

                // A null path means no file was chosen, and nothing is saved.
                if(path == null) return;

                profileModel.save(path);
                editorPanel.reloadRows();

                return;
            }

            if(e.getSource() == loadButton)
            {
                String path = FileChooser.chooseFile();

                if(path == null) return;

                profileModel.load(path);
                editorPanel.reloadRows();
                // Load replaces the model contents, so validation is rerun here; the save branch
                // has no such call.
                checkSettings();

                return;
            }

            if(e.getSource() == importButton)
            {
                String path = FileChooser.chooseFileFrom(null);

                if(path != null)
                {
                    // The chosen path is normalized against a table string before the import.
                    // Unlike load, no checkSettings call follows here.
                    path = NameValidator.normalize(path, strings[13]);
                    profileModel.importFrom(path);                    
                }

                return;
            }

            if(e.getSource() == applyButton)
            {
                editorPanel.stopEditing();
                saver.setConfig(profileModel);
                int result = JOptionPane.showConfirmDialog(null, strings[12], "", JOptionPane.YES_NO_OPTION);

                try
                {
                    // Yes recomputes the results; No only makes sure the result columns exist and
                    // drops unused ones. An exception from either branch is rethrown to the outer
                    // handler, which logs it. In that case the dialog stays open and applied stays
                    // false.
                    if(result == JOptionPane.YES_OPTION)
                    {
                        saver.recomputeResults();
                    }
                    else
                    {
                        saver.ensureResultColumns();
                        saver.dropUnusedColumns();
                    }
                }
                catch(Exception ex)
                {
                   throw ex;
                }

                // Offset columns are reset whichever answer was given.
                saver.resetOffsetColumns();

                // A second prompt can open PostApplyDialog; this happens before the change event
                // is posted.
                result = JOptionPane.showConfirmDialog(null, strings[14], "", JOptionPane.YES_NO_OPTION);

                if(result == JOptionPane.YES_OPTION)
                {
                    new PostApplyDialog();
                }

                // Listeners get the columns-modified event before applied is set and before the
                // dialog is disposed.
                Dispatcher.post(ChangeEvent2.ColumnsModified, null,null);
                applied = true;
                // After disposal the main view is updated, the editor is released and the context
                // is refreshed. Cancel repeats the first two of these steps but posts no event and
                // does no refresh.
                dispose();
                AppContext3.getInstance().getMainView().update();
                editorPanel.release();
                AppContext3.getInstance().refresh();
            }

            // The apply branch also reaches this line and returns here, because its source is not
            // the cancel button.
            if(e.getSource() != cancelButton) return;
            dispose();
            AppContext3.getInstance().getMainView().update();
            editorPanel.release();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    

    /**
     * Filled once by the static initializer; button captions, the title and the status and prompt
     * messages are all looked up by index.
     */
    private static final String[] strings;

    // Builds the string table by XOR-decoding each entry.
    static
    {
        // The index starts at -1, so the first pass hits the default case and fills slot 0. Each
        // later case stores into the slot after its own index and advances the index. Case 13
        // fills slot 14 and leaves the labelled loop, so 15 passes fill the 15 slots in order.
        String[] values = new String[15];
        int index = -1;
        StringBuilder value  = new StringBuilder("");
        String decoded;

        decode:
        while(true)
        {
            char[] chars = value.toString().toCharArray();

            // Each character is XORed with one of five fixed keys, chosen by its position modulo
            // 5; for example, position 7 uses the key of case 2.
            for(int i = 0; i < chars.length; i++)
            {
                switch(i % 5)
                {
                    case 0:
                        chars[i] ^= 123;
                        break;

                    case 1:
                        chars[i] ^= 8;
                        break;

                    case 2:
                        chars[i] ^= 44;
                        break;

                    case 3:
                        chars[i] ^= 20;
                        break;

                    default:
                        chars[i] ^= 68;
                        break;
                }
            }

            // Interning makes equal decoded texts share one String instance.
            decoded = new String(chars).intern();

            switch(index)
            {
                case 0:
                    values[1] = decoded;
                    index = 1;
                    value  = new StringBuilder("");
                    break;

                case 1:
                    values[2] = decoded;
                    index = 2;
                    value  = new StringBuilder("");
                    break;

                case 2:
                    values[3] = decoded;
                    index = 3;
                    value  = new StringBuilder("");
                    break;

                case 3:
                    values[4] = decoded;
                    index = 4;
                    value  = new StringBuilder("");
                    break;

                case 4:
                    values[5] = decoded;
                    index = 5;
                    value  = new StringBuilder("");
                    break;

                case 5:
                    values[6] = decoded;
                    index = 6;
                    value  = new StringBuilder("");
                    break;

                case 6:
                    values[7] = decoded;
                    index = 7;
                    value  = new StringBuilder("");
                    break;

                case 7:
                    values[8] = decoded;
                    index = 8;
                    value  = new StringBuilder("");
                    break;

                case 8:
                    values[9] = decoded;
                    index = 9;
                    value  = new StringBuilder("");
                    break;

                case 9:
                    values[10] = decoded;
                    index = 10;
                    value  = new StringBuilder("");
                    break;

                case 10:
                    values[11] = decoded;
                    index = 11;
                    value  = new StringBuilder("");
                    break;

                case 11:
                    values[12] = decoded;
                    index = 12;
                    value  = new StringBuilder("");
                    break;

                case 12:
                    values[13] = decoded;
                    index = 13;
                    value  = new StringBuilder("");
                    break;

                case 13:
                    values[14] = decoded;
                    break decode;

                default:
                    values[0] = decoded;
                    index = 0;
                    value  = new StringBuilder("");
                    break;
            }
        }

        strings = values;
    }
}
