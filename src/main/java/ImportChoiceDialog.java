/*
 * Shows an application-modal chooser for how to start work: open a project, one of several import
 * kinds, a merge, a settings window, or cancel, plus a row that shows and changes the working
 * directory kept by AppContext3. The constructor builds the panels, then blocks in setVisible
 * until a button disposes the dialog, so when it returns the caller reads the public result field.
 * Buttons are wired either to actionPerformed, which matches the event source against the button
 * fields, or to lambdas that set result themselves. Labels come from the strings table filled by
 * the static initializer.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ImportChoiceDialog extends JDialog
    implements ActionListener

{

    public ImportChoiceDialog(String s, int i)
    {
        // Cancel is the default, so closing the window or failing during construction reports
        // Cancel unless a button has already chosen something.
        result = ImportChoice.Cancel;
        pathLabel = new JLabel();
        try
        {
            // A null title keeps the default title until the setTitle call that runs after the
            // dialog closes.
            if(s != null)
                setTitle(s);
            getContentPane().setLayout(new BorderLayout());
            BoxPanel root = BoxPanel.create(3, null);
            BoxPanel pathPanel = root.addPanel(3, strings[2], 0);
            pathPanel.addComponent(pathLabel, 10);
            pathLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            // The label starts with the working directory from AppContext3; the browse button
            // rewrites both in actionPerformed.
            pathLabel.setText(AppContext3.getInstance().getWorkingDirectory());
            browseButton = pathPanel.addButton(strings[1], this, 0);
            BoxPanel projectGroup = root.addGroup(0, strings[8], 0);
            // Import actions are enabled only when i is 1; any other value disables them, while
            // open project, browse, settings and cancel stay usable.
            int enabled = 0;
            if(i == 1)
                enabled = 1;
            openProjectButton = projectGroup.addButton(strings[10], this, 0);
            BoxPanel importGroup = root.addGroup(0, strings[5], 0);
            importSegyButton = importGroup.addButton(strings[4], this, 0);
            importMarineButton = importGroup.addButton(strings[13], this, 0);
            importGliButton = importGroup.addButton(strings[14], this, 0);
            mergeButton = importGroup.addButton(strings[9], this, 0);
            importMultipleButton = importGroup.addButton(strings[3], this, 0);
            synthetic2DButton = importGroup.addButton(strings[11], this, 0);
            // These two extra buttons bypass actionPerformed: their lambdas store the result and
            // dispose directly, and their enabled state follows the same i == 1 test. This one
            // reuses the caption of importSegyButton but reports ImportSegy, whereas
            // importSegyButton reports ImportSegyExp.
            importGroup.addButton(strings[4], e -> { result = ImportChoice.ImportSegy; dispose(); }, 0).setEnabled(enabled == 1);
            importGroup.addButton(strings[11], e -> { result = ImportChoice.ImportSei2D; dispose(); }, 0).setEnabled(enabled == 1);
            if(enabled == 0)
            {
                importSegyButton.setEnabled(false);
                importMarineButton.setEnabled(false);
                importGliButton.setEnabled(false);
                mergeButton.setEnabled(false);
                importMultipleButton.setEnabled(false);
                synthetic2DButton.setEnabled(false);
            }
            BoxPanel settingsGroup = root.addGroup(0, strings[7], 0);
            settingsButton = settingsGroup.addButton(strings[0], this, 0);
            cancelButton = root.addButton(strings[12], this, 0);
            getContentPane().add(root, BorderLayout.CENTER);
            // Application modality makes setVisible(true) below block until dispose or hide, so
            // everything after it, including setTitle, runs only once a choice has been made or
            // the window has been closed.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Constant 1 is HIDE_ON_CLOSE: the window-close control hides the dialog, which also
            // ends the modal wait, without touching result.
            setDefaultCloseOperation(1);
            pack();
            // Adds 150 pixels to the packed width and keeps the packed height; passing null
            // centers the dialog on the screen.
            setSize(getWidth() + 150, getHeight());
            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();
            setTitle(strings[6]);
        }
        catch(Exception exception)
        {
            // A failure while building is logged and the constructor returns normally, with result
            // still Cancel.
            ErrorLogger.log(exception);
        }
    }

    /**
     * Matches the event source by identity against each button field. The tests are not chained
     * with else, but the buttons are distinct objects, so at most one branch acts per event.
     * Choice buttons store their ImportChoice and dispose, which releases the constructor's modal
     * wait; settings opens a Settings2 window and leaves this dialog open.
     */
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            if(actionevent.getSource() == browseButton)
            {
                // A chosen directory is stored only when FileUtils.exists accepts it; otherwise
                // the working directory and label stay unchanged. The early return keeps the
                // dialog open either way.
                String s = FileChooser.chooseDirectory(strings[15]);
                if(FileUtils.exists(s))
                {
                    AppContext3.getInstance().setWorkingDirectory(s);
                    pathLabel.setText(AppContext3.getInstance().getWorkingDirectory());
                }
                return;
            }
            if(actionevent.getSource() == importMarineButton)
            {
                result = ImportChoice.ImportMarine2D;
                dispose();
            }
            if(actionevent.getSource() == synthetic2DButton)
            {
                result = ImportChoice.Synthetic2D;
                dispose();
            }
            if(actionevent.getSource() == settingsButton)
                new Settings2();
            if(actionevent.getSource() == openProjectButton)
            {
                result = ImportChoice.OpenProject;
                dispose();
            }
            if(actionevent.getSource() == importGliButton)
            {
                result = ImportChoice.ImportGLI;
                dispose();
            }
            if(actionevent.getSource() == importMultipleButton)
            {
                result = ImportChoice.ImportMultiple;
                dispose();
            }
            if(actionevent.getSource() == importSegyButton)
            {
                // The plain ImportSegy value is produced only by the lambda button added in the
                // constructor, not here.
                result = ImportChoice.ImportSegyExp;
                dispose();
            }
            if(actionevent.getSource() == mergeButton)
            {
                result = ImportChoice.Merge;
                dispose();
            }
            if(actionevent.getSource() == cancelButton)
            {
                result = ImportChoice.Cancel;
                dispose();
            }
        }
        catch(Exception exception)
        {
            // Exceptions from a handler, including from Settings2 or the file chooser, are logged
            // and the dialog stays open unless dispose already ran.
            ErrorLogger.log(exception);
        }
    }

    public ImportChoice result;
    protected JButton cancelButton;
    protected JButton importGliButton;
    protected JButton importSegyButton;
    protected JButton importMarineButton;
    protected JButton openProjectButton;
    protected JButton importMultipleButton;
    protected JButton mergeButton;
    protected JButton settingsButton;
    protected JButton synthetic2DButton;
    protected JButton browseButton;
    protected JLabel pathLabel;
    public static boolean shown;
    private static final String strings[];

    // Decodes the string table
    static
    {
        // Sixteen slots, filled one per pass of the decode loop; the constructor and
        // actionPerformed read entries from it by index.
        String[] table = new String[16];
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
                        // Characters are XORed with a five-key cycle indexed by position modulo 5,
                        // one character per pass through this inner loop.
                        switch(pos % 5)
                        {
                        case 0:
                            key = 102;
                            break;

                        case 1:
                            key = 67;
                            break;

                        case 2:
                            key = 107;
                            break;

                        case 3:
                            key = 105;
                            break;

                        default:
                            key = 33;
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
                    // Interning makes equal decoded strings share one instance.
                    String decoded = new String(buffer).intern();
                    // Stage -1 fills slot 0, and each stage n from 0 to 13 fills slot n + 1 and
                    // advances; stage 14 fills slot 15 and only then publishes the table to
                    // strings.
                    switch(current)
                    {
                    case 0:
                        target[slot] = decoded;
                        target = table;
                        slot = 2;
                        encoded = "";
                        stage = 1;
                        continue decode;

                    case 1:
                        target[slot] = decoded;
                        target = table;
                        slot = 3;
                        encoded = "";
                        stage = 2;
                        continue decode;

                    case 2:
                        target[slot] = decoded;
                        target = table;
                        slot = 4;
                        encoded = "";
                        stage = 3;
                        continue decode;

                    case 3:
                        target[slot] = decoded;
                        target = table;
                        slot = 5;
                        encoded = "";
                        stage = 4;
                        continue decode;

                    case 4:
                        target[slot] = decoded;
                        target = table;
                        slot = 6;
                        encoded = "";
                        stage = 5;
                        continue decode;

                    case 5:
                        target[slot] = decoded;
                        target = table;
                        slot = 7;
                        encoded = "";
                        stage = 6;
                        continue decode;

                    case 6:
                        target[slot] = decoded;
                        target = table;
                        slot = 8;
                        encoded = "";
                        stage = 7;
                        continue decode;

                    case 7:
                        target[slot] = decoded;
                        target = table;
                        slot = 9;
                        encoded = "";
                        stage = 8;
                        continue decode;

                    case 8:
                        target[slot] = decoded;
                        target = table;
                        slot = 10;
                        encoded = "";
                        stage = 9;
                        continue decode;

                    case 9:
                        target[slot] = decoded;
                        target = table;
                        slot = 11;
                        encoded = "";
                        stage = 10;
                        continue decode;

                    case 10:
                        target[slot] = decoded;
                        target = table;
                        slot = 12;
                        encoded = "";
                        stage = 11;
                        continue decode;

                    case 11:
                        target[slot] = decoded;
                        target = table;
                        slot = 13;
                        encoded = "";
                        stage = 12;
                        continue decode;

                    case 12:
                        target[slot] = decoded;
                        target = table;
                        slot = 14;
                        encoded = "";
                        stage = 13;
                        continue decode;

                    case 13:
                        target[slot] = decoded;
                        target = table;
                        slot = 15;
                        encoded = "";
                        stage = 14;
                        continue decode;

                    case 14:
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
