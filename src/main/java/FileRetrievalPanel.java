/*
 * Builds its list once, in the constructor, from the subfolders of the working directory. A double
 * click on an entry calls open, which goes through the AppContext3 singleton: it captures the
 * current main window, opens the project by folder name, creates, registers and shows a new
 * ProjectFrame, and only then disposes the captured window. Any exception on that path is passed
 * to ErrorLogger.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

// The file menu's open view: the projects of the projects folder (folders holding their project database);
// a double click closes the open project window and opens the chosen project in a new one.
public class FileRetrievalPanel extends BoxPanel {
    protected final DefaultListModel<String> names = new DefaultListModel<>();
    protected final JList<String> list = new JList<>(names);

    public FileRetrievalPanel() {
        super(Orientation.Vertical, 3, null);
        // listFiles returns null when the working directory cannot be listed; the list then stays
        // empty.
        File[] folders = new File(AppContext3.getInstance().getWorkingDirectory()).listFiles(File::isDirectory);
        if (folders != null) {
            java.util.Arrays.sort(folders);
            for (File f : folders) {
                // A folder named alpha is listed only when alpha/alpha.mv.db is a regular file
                // inside it.
                if (new File(f, f.getName() + ".mv.db").isFile()) {
                    names.addElement(f.getName());
                }
            }
        }
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Both checks are needed: a double click on an empty list has no selected value.
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    open(list.getSelectedValue());
                }
            }
        });
        addComponent(new JScrollPane(list), 10);
    }

    public void open(String name) {
        try {
            AppContext3 context = AppContext3.getInstance();
            // Read before the project is opened and the new frame registered, so it refers to the
            // window shown before the switch.
            JFrame window = context.getMainWindow();
            context.openProject(name);
            ProjectFrame frame = new ProjectFrame(false);
            context.addFrame(frame);
            frame.setVisible(true);
            // The old window is disposed only after the new frame is visible; an exception earlier
            // leaves it open.
            if (window != null) {
                window.dispose();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
