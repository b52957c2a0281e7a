import java.awt.BorderLayout;
import java.util.Properties;
import java.util.TreeSet;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// The help widget of the view menu: the system the program runs on (the Java system properties) and the
// program's folders.
public class SystemWidget extends JPanel {
    public SystemWidget() {
        super(new BorderLayout());
        Properties p = System.getProperties();
        TreeSet<String> names = new TreeSet<>(p.stringPropertyNames());
        AppContext3 context = AppContext3.getInstance();
        Object[][] rows = new Object[names.size() + 2][];
        int i = 0;
        for (String name : names) {
            rows[i++] = new Object[] {name, p.getProperty(name)};
        }
        rows[i++] = new Object[] {AppContext3.class.getName(), context.getWorkingDirectory()};
        rows[i] = new Object[] {Workspace.class.getName(), context.getFolder()};
        JTable table = new JTable(rows, new Object[] {"", ""});
        table.setDefaultEditor(Object.class, null);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
