import java.io.File;
import java.nio.file.Files;
import javax.swing.JTextField;

// Import wizard card: an optional lookup table for a key, read from a text file of numbers (one row a line,
// columns apart by blanks, commas or semicolons). The lookup cards come in the wizard's order: CDP, flex, line.
public class LookupPanel extends BoxPanel {
    protected final AppContext2 context;
    protected final int slot;
    protected final JTextField fileField = new JTextField();

    public LookupPanel(String name, AppContext2 context) {
        super(Orientation.Vertical, 3, name);
        this.context = context;
        this.slot = context.lookupCards++;
        BoxPanel row = addBox(3, null, 0);
        row.addComponent(fileField, 10);
        row.addButton("...", e -> {
            String file = FileChooser.chooseFile();
            if (file != null) {
                fileField.setText(file);
            }
        }, 0);
    }

    @Override
    public boolean validateInput() {
        return fileField.getText().trim().isEmpty() || new File(fileField.getText().trim()).isFile();
    }

    // The table in the file, or null where no file is given.
    protected DataTable readTable() {
        String file = fileField.getText().trim();
        return file.isEmpty() ? null : readTable(file);
    }

    // Reads a text file of numbers into a table named after the file, columns numbered from 1.
    public static DataTable readTable(String file) {
        DataTable table = new DataTable();
        table.setName(new File(file).getName());
        try {
            for (String line : Files.readAllLines(new File(file).toPath())) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] f = line.trim().split("[\\s,;]+");
                while (table.getColumnCount() < f.length) {
                    table.addColumn(String.valueOf(table.getColumnCount() + 1), ColumnType.Double);
                }
                int row = table.addRow();
                for (int c = 0; c < f.length; c++) {
                    table.setValue(row, c, Double.parseDouble(f[c]));
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return table;
    }

    @Override
    public void commit() {
        DataTable table = readTable();
        if (slot == 0) {
            context.cdpLookup = table;
        } else if (slot == 1) {
            context.flexLookup = table;
        } else {
            context.lineLookup = table;
        }
    }
}
