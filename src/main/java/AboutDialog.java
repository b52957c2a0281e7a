import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// About the program: the Java runtime it runs on, the memory it has and the project it has open.
public class AboutDialog extends JDialog {
    public AboutDialog() {
        Runtime rt = Runtime.getRuntime();
        String[][] rows = {
            {"java.version", System.getProperty("java.version")},
            {"java.vendor", System.getProperty("java.vendor")},
            {"os.name", System.getProperty("os.name") + " " + System.getProperty("os.version")},
            {"maxMemory", rt.maxMemory() / (1024 * 1024) + " MB"},
            {"totalMemory", rt.totalMemory() / (1024 * 1024) + " MB"},
            {"project", AppContext3.getInstance().getFolder()}};
        getContentPane().add(new JScrollPane(new JTable(rows, new String[] {"", ""})), BorderLayout.CENTER);
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(500, 200);
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
