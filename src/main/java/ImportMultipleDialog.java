/*
 * Collects SEG-Y files for a batch import, where each file gets a project of its own, and keeps
 * the options the import jobs share. The constructor builds the option row, the table of
 * file/project rows and the OK/Cancel buttons, then shows the modal dialog, so it returns only
 * once the dialog is closed. Only then should the caller read accepted, getTable and the option
 * getters. addFiles is the only code that adds rows, and it adds a file only after SegyFile
 * reports it valid.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

// Imports several SEG-Y files, each into a project of its own: a table of file/project rows (the project
// name is editable) and the options the import jobs share.
public class ImportMultipleDialog extends JDialog {
    /**
     * Set only by OK, and true only when at least one row was added; Cancel or closing the window
     * leaves it false.
     */
    public boolean accepted;
    protected final DefaultTableModel rows = new DefaultTableModel(new Object[] {"", ""}, 0);
    /**
     * Format number, starting at 5 and limited to 1 through 8.
     */
    protected final JSpinner formatOption = new JSpinner(new SpinnerNumberModel(5, 1, 8, 1));
    protected final JTextField commentOption = new JTextField();
    protected final JTextField prefixOption = new JTextField();
    protected final JCheckBox thresholdCheck = new JCheckBox();
    /**
     * Starts at 22222, the same value getThreshold falls back to.
     */
    protected final JTextField thresholdField = new JTextField("22222");

    public ImportMultipleDialog() {
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        BoxPanel options = new BoxPanel(Orientation.Horizontal, 3, null);
        options.addButton("+", e -> addFiles(), 0);
        options.addComponent(formatOption, 0);
        options.addComponent(commentOption, 10);
        options.addComponent(prefixOption, 5);
        options.addComponent(thresholdCheck, 0);
        options.addComponent(thresholdField, 3);
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        ok.addActionListener(e -> {
            // OK with an empty table still closes the dialog but leaves accepted false.
            accepted = rows.getRowCount() > 0;
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(options, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JTable(rows)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(800, 500);
        setLocationRelativeTo(null);
        // For a modal dialog setVisible(true) blocks until dispose, so all results are set by the
        // time the constructor returns.
        setVisible(true);
    }

    // Adds a row for each valid SEG-Y file chosen; refuses the others.
    protected void addFiles() {
        JFileChooser chooser = new JFileChooser();
        // Opens the chooser in the stored directory; the directory is saved back only when the
        // user approves a choice.
        FileChooser.loadDirectory(chooser);
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        FileChooser.saveDirectory(chooser);
        File[] chosen = chooser.getSelectedFiles();
        // If getSelectedFiles gives an empty array, the single selected file is used instead.
        for (File f : chosen.length > 0 ? chosen : new File[] {chooser.getSelectedFile()}) {
            SegyFile track = new SegyFile();
            track.open(f.getAbsolutePath());
            if (track.isValid()) {
                // DefaultTableModel cells are editable, so the suggested project name (and the
                // path) can be changed in the table.
                rows.addRow(new Object[] {f.getAbsolutePath(), ValueGroup.nextProjectName(f.getAbsolutePath())});
            } else {
                // An invalid file only gets an error box showing its path; the loop goes on with
                // the remaining files.
                JOptionPane.showMessageDialog(this, f.getAbsolutePath(), " ", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    // The rows: file, project.
    public DataTable getTable() {
        DataTable t = new DataTable();
        t.addColumn("", ColumnType.Text);
        t.addColumn("", ColumnType.Text);
        for (int r = 0; r < rows.getRowCount(); r++) {
            int row = t.addRow();
            // Values are read from the model, so edits the user made in the table are included,
            // converted to text.
            t.setValue(row, 0, String.valueOf(rows.getValueAt(r, 0)));
            t.setValue(row, 1, String.valueOf(rows.getValueAt(r, 1)));
        }
        return t;
    }

    public JSpinner getFormatOption() {
        return formatOption;
    }

    public JTextField getCommentOption() {
        return commentOption;
    }

    public String getAttributePrefix() {
        return prefixOption.getText();
    }

    public boolean isThresholdEnabled() {
        return thresholdCheck.isSelected();
    }

    public int getThreshold() {
        // Passes 22222 as the default and 1 to Integer.MAX_VALUE as the allowed range.
        return NumberParser.parse(thresholdField, 22222, 1, Integer.MAX_VALUE);
    }
}
