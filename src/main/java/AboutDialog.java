/*
 * Shows a modal dialog with a two-column table: each key of KEYS and its system property value.
 */
import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// About the program: the Java runtime and the system it runs on (their system properties).
public class AboutDialog extends JDialog {
    protected static final String[] KEYS = {"java.version", "java.vendor", "java.home", "os.name", "os.version", "os.arch"};

    public AboutDialog() {
        String[][] rows = new String[KEYS.length][];
        for (int i = 0; i < KEYS.length; i++) {
            // An unset property gives null, which the table shows as an empty cell.
            rows[i] = new String[] {KEYS[i], System.getProperty(KEYS[i])};
        }
        getContentPane().add(new JScrollPane(new JTable(rows, new String[] {"", ""})), BorderLayout.CENTER);
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(500, 200);
        setLocationRelativeTo(null);
        // Because the dialog is application-modal, setVisible blocks, so the constructor returns
        // only once the dialog closes.
        setVisible(true);
    }
}
