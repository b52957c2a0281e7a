// The main menu's import: a text file of values by id (DataLoader's fixed-width records) into a new
// column of the project's primary table.
public class ImportDialog2 {
    public void open() {
        String path = FileChooser.chooseFile();
        if (path == null) return;
        DataLoader.loadFile(path, AppContext3.getInstance().getPrimaryTable());
        AppContext3.getInstance().refresh();
    }
}
