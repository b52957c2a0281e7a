/*
 * Shows a modal export dialog whose constructor builds the form, opens it and returns only once it
 * has closed. The OK handler checks the source field and the file name. It then fills one
 * ProfileLoader's properties from the four inputs plus the application's directory path, wraps it
 * in a TaskRegistry, disposes itself and hands the registry to a ProgressDialog. Cancel just
 * disposes. A string table decoded once at class load supplies the button texts, title and
 * property keys.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

// modal dialog that collects settings and queues a task when confirmed
public class ExportDialog3 extends JDialog implements ActionListener, ChangeListener3 {

    /**
     * Read by index throughout the class. The static block fills it before any instance field
     * initializer below reads it, so the button and field constructors see decoded values.
     */
    private static final String[] strings;
    
    static {
        // string table; each entry is XOR-masked with a repeating five-value key
        String[] masked = { "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key cycles with the character position, so positions 0, 5, 10 use the first
                // value and 1, 6, 11 the second. XOR with the same key again would restore a
                // character.
                switch (pos % 5) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 10;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interned, so equal decoded values share one String instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    protected JButton okButton = new JButton(strings[6]); //$NON-NLS-1$
    protected JButton cancelButton = new JButton(strings[8]); //$NON-NLS-1$
    
    protected DataBinding nameField;
    protected CodeInputPanel sourceField = new CodeInputPanel(3);
    protected FormatField formatField = new FormatField(3, strings[11]); //$NON-NLS-1$
    protected RadioChoicePanel scaleField = new RadioChoicePanel(3);
    
	public ExportDialog3() {
        try {
            
            getContentPane().setLayout(new BorderLayout());
            
            BoxPanel gridPanel = new BoxPanel(Orientation.Vertical, 3, null);
            
            gridPanel.addComponent(this.sourceField, 0);
            
            // Receives this dialog as its change listener, and onChanged below ignores every
            // notification.
            nameField = new DataBinding(false, 3, strings[7], this); //$NON-NLS-1$
            
            gridPanel.addComponent(this.nameField, 0);
            
            BoxPanel displayPanel = gridPanel.addPanel(Orientation.Horizontal, 3, null, 0);
            
            displayPanel.addComponent(this.formatField, 10);
            
            displayPanel.addComponent(this.scaleField, 10);
            
            BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            
            buttonPanel.addComponent(this.okButton, 0);
            
            buttonPanel.addComponent(this.cancelButton, 0);
            
            this.okButton.addActionListener(this);
            
            this.cancelButton.addActionListener(this);
            
            buttonPanel.addSpacing(10);
            
            getContentPane().add(gridPanel, BorderLayout.CENTER); //$NON-NLS-1$
            
            getContentPane().add(buttonPanel, BorderLayout.SOUTH); //$NON-NLS-1$
            
            // Application-modal, so setVisible(true) below blocks until the dialog is disposed;
            // the button listeners must already be attached by then.
            this.setModalityType(ModalityType.APPLICATION_MODAL);
            
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            
            this.pack();
            
            // Keeps the packed height but forces a width of 650 pixels.
            this.setSize(650, this.getSize().height);
            
            this.setTitle(strings[10]); //$NON-NLS-1$
            
            // A null reference centers the dialog on the screen.
            this.setLocationRelativeTo(null);
            
            this.setVisible(true);
            
            // Runs only after the modal dialog has closed.
            this.requestFocus();
            
        } catch (Exception e2) {
            // Any failure while building is logged, and the constructor returns normally.
            ErrorLogger.log(e2);
        }
    }
    
    /**
     * Checks run in order and stop at the first failure: the source field's own validation, then
     * the name text against FileUtils.isValidName. An exception counts as invalid.
     */
    protected boolean isInputValid() {
        try {
            
            if (this.sourceField.validateInput() == false) {
                
                return false;
            }
            
            if (FileUtils.isValidName(this.nameField.getText()) == false) {
                
                return false;
            }
            
            return true;
            
        } catch (Exception e) {
            
            ErrorLogger.log(e);
            
            return false;
        }
        
    }
    
    @Override
    public void onChanged(Object source, Object e) {        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == this.okButton) {
                
                // Invalid input leaves the dialog open, and this method shows no message.
                if (isInputValid() == false) {
                    
                    return;
                }
                
                // A fresh registry holding a single task is built for each confirmed export.
                TaskRegistry taskList = new TaskRegistry();
                
                ProfileLoader fileTask = new ProfileLoader();
                
                String destinationDir = AppContext3.getDirectoryPath();
                
                // Property keys come from the string table by index. The destination is read from
                // AppContext3 at click time, not stored in the dialog.
                fileTask.properties.set(strings[1], destinationDir); //$NON-NLS-1$
                
                fileTask.properties.set(strings[3], this.sourceField.getValue()); //$NON-NLS-1$
                
                fileTask.properties.set(strings[4], this.formatField.getValue()); //$NON-NLS-1$
                
                fileTask.properties.set(strings[0], this.scaleField.getSelectedText()); //$NON-NLS-1$
                
                fileTask.properties.set(strings[2], this.nameField.getText()); //$NON-NLS-1$
                
                taskList.addTask(fileTask);
                
                this.dispose();
                new ProgressDialog(taskList);
            }
            
            // After the OK branch the source is still the OK button, so control returns here; only
            // Cancel reaches the dispose below.
            if (e.getSource() != this.cancelButton) {
                
                return;
            }
            
            this.dispose();

        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
        
    }
}
