import java.io.File;
import javax.swing.JFileChooser;

// The GLI import: picks a GLI text file (rows of numbers: the picks) and gives the job that makes a project
// of it, named after the file, whose trace table holds the file's rows.
public class GliImportDialog {
    public PersistentItem task;
    protected String projectName;

    public GliImportDialog() {
        JFileChooser chooser = new JFileChooser();
        FileChooser.loadDirectory(chooser);
        // On cancel, task and projectName stay null; callers must check before running anything.
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Remembers the folder only when a file was actually chosen.
        FileChooser.saveDirectory(chooser);
        String file = chooser.getSelectedFile().getAbsolutePath();
        projectName = ValueGroup.nextProjectName(file);
        task = new PersistentItem() {
            @Override
            public boolean matches(ProgressListener pl) {
                try {
                    pl.setTitle(projectName);
                    pl.setStatus(file);
                    DataTable table = LookupPanel.readTable(file);
                    File folder = new File(AppContext3.getProjectDirectory(), projectName);
                    folder.mkdirs();
                    // The database lives in the project folder under the project's own name.
                    DataStore store = new DataStore("jdbc:h2:" + folder + File.separator + projectName);
                    store.save(table, AppContext3.TABLES[0]);
                    store.close();
                    description = String.valueOf(table.getRowCount());
                    pl.finish();
                    // An empty file still writes the project but reports failure.
                    return table.getRowCount() > 0;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    return false;
                }
            }
        };
        task.tagName = projectName;
    }

    public String getProjectName() {
        return projectName;
    }
}
