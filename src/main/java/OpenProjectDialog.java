/*
 * Shows a modal list of project folder names with a simple-mode checkbox and OK/Cancel buttons.
 * The constructor ends with setVisible(true) on an application-modal dialog, so it returns only
 * after the dialog closes, and callers read confirmed and simpleMode right after construction. OK
 * with no row selected does nothing; with a row, it stores the name in the settings, sets both
 * fields and closes the dialog. Cancel or closing the window leaves confirmed false.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

// Lists the projects in the projects folder; the chosen one goes into the application's settings under the
// project key (blank like the program's texts), with the simple-mode choice for its window.
public class OpenProjectDialog extends JDialog {
    protected static final String PROJECT_KEY = "";
    public boolean confirmed;
    public boolean simpleMode;
    protected final JList<String> list;
    protected final JCheckBox simpleCheck = new JCheckBox();

    public OpenProjectDialog(boolean simpleMode) {
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setTitle(AppContext3.getProjectDirectory());
        list = new JList<>(listProjects().toArray(new String[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        simpleCheck.setSelected(simpleMode);
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        ok.addActionListener(e -> {
            if (list.getSelectedValue() != null) {
                confirmed = true;
                this.simpleMode = simpleCheck.isSelected();
                AppContext3.getInstance().settings.put(PROJECT_KEY, list.getSelectedValue());
                dispose();
            }
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(simpleCheck);
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(420, 360);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    // The folders of the projects folder that hold a project database (<name>/<name>.mv.db).
    public static ArrayList<String> listProjects() {
        ArrayList<String> names = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; that case is turned
        // into an empty list rather than an exception.
        File[] folders = new File(AppContext3.getProjectDirectory()).listFiles(File::isDirectory);
        for (File f : folders == null ? new File[0] : folders) {
            // A folder counts only if it holds a file named after itself, e.g. folder survey1
            // needs survey1/survey1.mv.db; other folders are skipped.
            if (new File(f, f.getName() + ".mv.db").isFile()) {
                names.add(f.getName());
            }
        }
        // Sorted by name so the list order does not depend on the order in which the file system
        // lists folders.
        Collections.sort(names);
        return names;
    }
}
