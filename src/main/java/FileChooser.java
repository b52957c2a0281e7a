/*
 * Shows a Swing open dialog for a file or a folder and returns the absolute path picked, or null.
 * One static lastDirectory is shared by every call: show seeds a dialog from it only when no
 * starting folder is given, and records the dialog's current folder only after an approved choice.
 * The public choose methods differ only in title, starting folder and whether files or folders can
 * be picked.
 */
import java.io.File;

import javax.swing.JFileChooser;

// File and folder choosers that start in the folder the user last chose from.
public class FileChooser {

    /**
     * Null until the first approved choice; while null, loadDirectory leaves the chooser at the
     * folder JFileChooser picks itself.
     */
    protected static File lastDirectory;

    public static void loadDirectory(JFileChooser chooser) {
        if (lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }
    }

    public static void saveDirectory(JFileChooser chooser) {
        lastDirectory = chooser.getCurrentDirectory();
    }

    // the chosen path, or null when the user cancels
    protected static String show(String title, String directory, int selectionMode) {
        JFileChooser chooser = new JFileChooser(directory);
        // A directory passed in takes precedence; the remembered folder is only the fallback.
        if (directory == null) {
            loadDirectory(chooser);
        }
        if (title != null) {
            chooser.setDialogTitle(title);
        }
        chooser.setFileSelectionMode(selectionMode);
        // Cancel or close returns before saveDirectory, so the remembered folder stays as it was.
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        saveDirectory(chooser);
        return chooser.getSelectedFile().getAbsolutePath();
    }

    public static String chooseFileFrom(String directory) { return show(null, directory, JFileChooser.FILES_ONLY); }
    public static String chooseFile() { return chooseFileFrom(null); }
    public static String choosePath() { return chooseFileFrom(null); }
    public static String choose(String title) { return show(title, null, JFileChooser.FILES_ONLY); }
    public static String chooseDirectory(String title) { return show(title, null, JFileChooser.DIRECTORIES_ONLY); }
}
