/*
 * Lets the user merge projects from the projects folder into a new one. Each project has a row
 * with a check box and a number that is added to its trace keys. OK runs accept, which builds a
 * Merge job, checks it, and puts it into a new TaskRegistry. After the modal constructor returns,
 * the caller reads getTaskRegistry and getProjectName; both are null unless accept went through.
 * Merge.matches runs the job. For each chosen project it loads the first table from that project's
 * H2 database and appends its rows, adding the project's number to column 0. It also copies the
 * project's other files, then saves the merged table in a database in the new project's folder.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

// The merge dialog: a row for each project of the projects folder (take it, and a number added to its trace
// keys so that they stay apart) and the name of the new project; OK gives the merge job.
public class MergeDialog extends JDialog {
    /**
     * Row i belongs to projects.get(i); accept relies on this pairing.
     */
    protected final ArrayList<LabeledCheckField> rows = new ArrayList<>();
    protected final ArrayList<String> projects = OpenProjectDialog.listProjects();
    protected JTextField nameField;
    protected TaskRegistry registry;
    protected String projectName;

    public MergeDialog() {
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        FormLayout form = new FormLayout(3, null);
        for (int i = 0; i < projects.size(); i++) {
            // Row i of the form holds project i; its change callback does nothing.
            rows.add(new LabeledCheckField(this, form, i, projects.get(i), (s, d) -> { }));
        }
        // The name field sits at form row projects.size(), below all project rows.
        nameField = new ValidatedTextField(this, form, projects.size(), "", (s, d) -> { }).textField;
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        ok.addActionListener(e -> accept());
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(form), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(500, 420);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    protected void accept() {
        // getName drops any folder part of the typed text, so only a plain name is left to
        // sanitize.
        String name = NameValidator.sanitize(new File(nameField.getText().trim()).getName());
        Merge merge = new Merge();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).isChecked()) {
                merge.projects.add(projects.get(i));
                merge.offsets.add(rows.get(i).getIntValue());
            }
        }
        // If the name is empty, no project is checked, or a folder of that name exists, accept
        // returns and leaves the dialog open with no registry.
        if (name.isEmpty() || merge.projects.isEmpty() || FileUtils.exists(AppContext3.getProjectDirectory() + name)) {
            return;
        }
        merge.tagName = name;
        projectName = name;
        // A registry exists only after this point, so getTaskRegistry returns null after Cancel.
        registry = new TaskRegistry();
        registry.addTask(merge);
        dispose();
    }

    public TaskRegistry getTaskRegistry() {
        return registry;
    }

    public String getProjectName() {
        return projectName;
    }

    // The merge job: the new project's trace table holds the rows of each project's (first column plus the
    // project's number), its folder a copy of their files.
    protected static class Merge extends PersistentItem {
        protected final ArrayList<String> projects = new ArrayList<>();
        protected final ArrayList<Integer> offsets = new ArrayList<>();

        @Override
        public boolean matches(ProgressListener pl) {
            try {
                String root = AppContext3.getProjectDirectory();
                File target = new File(root, tagName);
                target.mkdirs();
                pl.setTitle(tagName);
                DataTable merged = null;
                // When modified is set, the remaining projects are skipped and the job returns
                // false.
                for (int p = 0; p < projects.size() && !modified; p++) {
                    String name = projects.get(p);
                    pl.setStatus(name);
                    File folder = new File(root, name);
                    // Each project's H2 database is named after the project and lies inside its
                    // folder.
                    DataStore store = new DataStore("jdbc:h2:" + folder + File.separator + name);
                    DataTable t = store.loadTable(AppContext3.TABLES[0], AppContext3.TABLES[0], null);
                    store.close();
                    // The column layout comes from the first project; later projects are matched
                    // by column position, and columns beyond the merged count are dropped.
                    if (merged == null) {
                        merged = new DataTable();
                        for (int c = 0; c < t.getColumnCount(); c++) {
                            merged.addColumn(t.getColumnName(c), t.getColumnType(c));
                        }
                    }
                    for (int r = 0; r < t.getRowCount(); r++) {
                        int row = merged.addRow();
                        for (int c = 0; c < Math.min(t.getColumnCount(), merged.getColumnCount()); c++) {
                            // Text is copied as it is; a number is copied only when present, so
                            // missing values stay missing.
                            if (t.getColumnType(c) == ColumnType.Text) {
                                merged.setValue(row, c, t.getString(r, c));
                            } else if (t.hasValue(r, c)) {
                                // Only column 0 gets the offset: key 15 with offset 1000 becomes
                                // 1015.
                                merged.setValue(row, c, t.getDouble(r, c) + (c == 0 ? offsets.get(p) : 0));
                            }
                        }
                    }
                    // Files starting with the project name and a dot are skipped, which leaves out
                    // the project's own database files. A file with the same name in a later
                    // project replaces the earlier copy.
                    for (File f : folder.listFiles(f -> f.isFile() && !f.getName().startsWith(name + "."))) {
                        Files.copy(f.toPath(), new File(target, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    // Progress is shown per project: after the second of 3 projects it reads 66.7.
                    pl.setProgress(100.0 * (p + 1) / projects.size());
                }
                DataStore store = new DataStore("jdbc:h2:" + target + File.separator + tagName);
                store.save(merged, AppContext3.TABLES[0]);
                store.close();
                pl.finish();
                return !modified;
            } catch (Exception e) {
                ErrorLogger.log(e);
                // The message is kept as the job's description; a null message becomes the text
                // "null".
                description = String.valueOf(e.getMessage());
                return false;
            }
        }
    }
}
