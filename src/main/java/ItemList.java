/*
 * A titled panel over a list model of absolute file paths. The add button opens a multi-select
 * file chooser that starts in, and afterwards stores, the directory FileChooser keeps; it appends
 * paths not yet listed and fires the dispatcher. The remove button drops the selected entries and
 * fires it too. setItems replaces the whole list and fires only when asked, and getItems returns a
 * copy of the entries in order.
 */
import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// A list of file names with buttons to add files (several at a time) and to remove the selected ones;
// tells its listeners when the list changes.
public class ItemList extends JPanel {
    protected final DefaultListModel<String> model = new DefaultListModel<>();
    protected final JList<String> list = new JList<>(model);
    protected final ChangeDispatcher listeners = new ChangeDispatcher();

    public ItemList(String title) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(title));
        JButton addButton = new JButton("+");
        JButton removeButton = new JButton("-");
        addButton.addActionListener(e -> addFiles());
        removeButton.addActionListener(e -> {
            // removeElement drops the first entry equal to each selected path.
            for (String s : list.getSelectedValuesList()) {
                model.removeElement(s);
            }
            listeners.fire(this, null);
        });
        JPanel buttons = new JPanel();
        buttons.add(addButton);
        buttons.add(removeButton);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    protected void addFiles() {
        JFileChooser chooser = new JFileChooser();
        FileChooser.loadDirectory(chooser);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Cancelling or closing the chooser returns without saving the directory or notifying
        // listeners.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        FileChooser.saveDirectory(chooser);
        File[] chosen = chooser.getSelectedFiles();
        // Falls back to the single selected file in case the multi-selection array comes back
        // empty.
        for (File f : chosen.length > 0 ? chosen : new File[] {chooser.getSelectedFile()}) {
            // Paths already listed are skipped, yet the listeners are still told afterwards.
            if (!model.contains(f.getAbsolutePath())) {
                model.addElement(f.getAbsolutePath());
            }
        }
        listeners.fire(this, null);
    }

    public ArrayList<String> getItems() {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < model.size(); i++) {
            items.add(model.get(i));
        }
        return items;
    }

    public void setItems(ArrayList<String> items, boolean notify) {
        model.clear();
        for (String s : items) {
            model.addElement(s);
        }
        if (notify) {
            listeners.fire(this, null);
        }
    }

    public ChangeDispatcher getListeners() {
        return listeners;
    }
}
