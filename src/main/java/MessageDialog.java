import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

// A message shown in its own window; the caller goes on while it is open.
public class MessageDialog {

    public MessageDialog(Component parent, String message) {
        show(parent, null, message);
    }

    public static void show(Component parent, String title, String message) {
        JDialog dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE).createDialog(parent, title);
        dialog.setModal(false);
        dialog.setVisible(true);
    }
}
