import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// Help on the open windows: the title, description and help key that each widget of the project window gives of itself.
public class HelpDialog extends JDialog {
    public HelpDialog() {
        ArrayList<String[]> rows = new ArrayList<>();
        if (Settings3.host instanceof ProjectFrame) {
            for (JInternalFrame frame : ((ProjectFrame) Settings3.host).getDesktop().getAllFrames()) {
                for (java.awt.Component c : frame.getContentPane().getComponents()) {
                    if (c instanceof EventHandler) {
                        EventHandler h = (EventHandler) c;
                        rows.add(new String[] {frame.getTitle(), h.getTitle(), h.getDescription(), h.getHelpKey()});
                    }
                }
            }
        }
        JTable table = new JTable(rows.toArray(new String[0][]), new String[] {"", "", "", ""});
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(700, 300);
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
