import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// Help on the open windows: each widget of the project window, its frame's title and the title, description
// and help key that the widget gives of itself (EventHandler).
public class HelpDialog extends JDialog {
    public HelpDialog() {
        ArrayList<String[]> rows = new ArrayList<>();
        if (Settings3.host instanceof ProjectFrame) {
            for (JInternalFrame frame : ((ProjectFrame) Settings3.host).getDesktop().getAllFrames()) {
                for (java.awt.Component c : frame.getContentPane().getComponents()) {
                    EventHandler h = c instanceof EventHandler ? (EventHandler) c : new EventHandler() { };
                    rows.add(new String[] {c.getClass().getSimpleName(), frame.getTitle(), h.getTitle(), h.getDescription(),
                        h.getHelpKey()});
                }
            }
        }
        JTable table = new JTable(rows.toArray(new String[0][]), new String[] {"", "", "", "", ""});
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(700, 300);
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
