import java.awt.BorderLayout;
import java.util.Properties;
import java.util.TreeSet;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// The help widget of the view menu: the system the program runs on, as the Java system properties tell it
// (Java and OS versions, user and working folders), by name.
public class SystemWidget extends JPanel {
    public SystemWidget() {
        super(new BorderLayout());
        Properties p = System.getProperties();
        TreeSet<String> names = new TreeSet<>(p.stringPropertyNames());
        Object[][] rows = new Object[names.size()][];
        int i = 0;
        for (String name : names) {
            rows[i++] = new Object[] {name, p.getProperty(name)};
        }
        JTable table = new JTable(rows, new Object[] {"", ""});
        table.setDefaultEditor(Object.class, null);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
