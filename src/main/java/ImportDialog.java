/*
 * Modal dialog that copies numeric values from a chosen database table into one column of a
 * working table. The constructor picks the working table by mode and source, fills the combo boxes
 * and shows the dialog, and choosing a page reloads its column lists through onChanged and
 * refreshLists. On OK, commit indexes working-table rows by an id column, optionally fills the
 * destination column, copies each value whose key matches an indexed id, and saves according to
 * mode. The dialog closes on a successful commit or on cancel, while a failed commit leaves it
 * open.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ImportDialog extends JDialog implements ChangeListener3, ActionListener {

    /**
     * Decides where the constructor gets the working table and where commit saves it: Geometry
     * uses the primary or secondary table, and Import loads and saves through the database.
     */
    protected AppState2 mode;

    /**
     * Text from the caller: in Geometry mode it is compared case-insensitively with two labels,
     * and commit saves the table under it.
     */
    protected String source;

    protected AppContext3 app;

    /**
     * Working table whose rows are indexed by id and whose destination column commit writes.
     */
    protected DataTable table;

    protected JButton cancelButton = new JButton(labels[14]);

    protected JButton okButton = new JButton(labels[8]);

    /**
     * Lists database table names; the selected one names the table that commit reads values from.
     */
    protected ItemComboBox pageNameField = new ItemComboBox();

    /**
     * This list and upperList both hold the selected page's column names; upperList picks the key
     * column and lowerList the value column read in commit.
     */
    protected ItemComboBox lowerList = new ItemComboBox();

    protected ItemComboBox upperList = new ItemComboBox();

    /**
     * Destination column in the working table; commit writes fill values and copied values into
     * it.
     */
    protected ItemComboBox firstColumnField = new ItemComboBox();

    /**
     * Id column of the working table; its integer values must be unique, because commit maps each
     * one to its row.
     */
    protected ItemComboBox secondColumnField = new ItemComboBox();

    /**
     * When checked, commit first overwrites every row of the destination column with the parsed
     * fill value, so rows without a matching key end up holding that value.
     */
    protected JCheckBox fillValueCheck = new JCheckBox(labels[18]);

    protected JTextField fillValueField = new JTextField(labels[11]);

    public ImportDialog(AppState2 mode, String source) {
        try {

            this.mode = mode;
            this.source = source;
            this.app = AppContext3.getInstance();

            getContentPane().setLayout(new BorderLayout());

            BoxPanel mainBox = new BoxPanel(Orientation.Vertical, 3, null);

            FormLayout page = mainBox.addForm(3, labels[10], 0);

            int row = 0;

            page.addRow(row++, new JLabel(labels[20]), pageNameField);

            page.addRow(row++, new JLabel(labels[19]), upperList);

            page.addRow(row++, new JLabel(labels[17]), lowerList);

            pageNameField.getListeners().addListener(this);

            // Geometry mode reuses an in-memory table chosen by source, while Import mode loads
            // the table named by source from the database.
            if (this.mode == AppState2.Geometry) {

                if (this.source.equalsIgnoreCase(labels[13])) {
                    table = app.getPrimaryTable();
                }

                if (this.source.equalsIgnoreCase(labels[12])) {
                    table = app.getSecondaryTable();
                }
                
            } else {

                if (this.mode == AppState2.Import) {
                    table = app.getDatabase().loadTable(this.source, labels[16] + this.source, LabelNames.labels);
                }
            }

            FormLayout tableForm = mainBox.addForm(3, labels[9], 0);

            row = 0;

            tableForm.addRow(row++, new JLabel(labels[19]), secondColumnField);

            tableForm.addRow(row++, new JLabel(labels[17]), firstColumnField);

            tableForm.addRow(row++, new JLabel(" "), fillValueCheck);

            tableForm.addRow(row++, new JLabel(labels[15]), fillValueField);

            {
                fillValueCheck.setSelected(false);
                fillValueCheck.addActionListener(this);
            }

            // Both column selectors list the working table's columns, so table has to be assigned
            // by this point.
            secondColumnField.setItems(table.getColumnNames());
            firstColumnField.setItems(table.getColumnNames());

            // Page names come from the database; the key and value lists for the selected page are
            // filled later by refreshLists.
            pageNameField.setItems(app.getDatabase().getTableNames());
            String name = pageNameField.getSelectedValue();
            app.getDatabase().getColumnNames(name);

            BoxPanel controlBox = new BoxPanel(Orientation.Horizontal, 3, null);
            {
                controlBox.addSpace(10);

                controlBox.addComponent(okButton, 0);
                controlBox.addComponent(cancelButton, 0);
                controlBox.addSpace(10);

                okButton.addActionListener(this);
                cancelButton.addActionListener(this);
            }

            getContentPane().add(mainBox, BorderLayout.CENTER);
            getContentPane().add(controlBox, BorderLayout.SOUTH);

            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            // pack sizes the dialog to its content first, and only after refreshLists has filled
            // the lists is the width increased by 200 pixels.
            this.pack();
            
            refreshLists();
            
            this.setSize(this.getSize().width + 200, this.getSize().height);
            
            this.setTitle(labels[5]);
            
            this.setLocationRelativeTo(null);

            // Because the dialog is application-modal, setVisible blocks until the dialog is
            // disposed, so the constructor returns only after the dialog closes.
            this.setVisible(true);
            this.requestFocus();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Replaces the key and value lists with the column names of the table selected in
     * pageNameField; it runs at construction and whenever that selection changes.
     */
    protected void refreshLists() {
        try {
            String name = pageNameField.getSelectedValue();
            ArrayList<String> entries = app.getDatabase().getColumnNames(name);
            
            lowerList.setItems(entries);
            upperList.setItems(entries);
            
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Returns the shared geometry store, or logs the exception and returns null if getting the
     * store throws.
     */
    protected DataStore loadGeometry() {
        try {
            return AppContext3.getInstance().getGeometryStore();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
        return null;
    }

    /**
     * Only changes coming from pageNameField are handled, and each one refreshes the key and value
     * lists.
     */
    @Override
    public void onChanged(Object source, Object value) {
        try {

            if (source == this.pageNameField) {
                refreshLists();
                return;
            }

        } catch (Exception error) {

            ErrorLogger.log(error);
        }
    }

    /**
     * Returns true after the values are copied and the table is saved. It returns false after
     * showing a message for bad input, or after logging any exception, and in either case the
     * dialog stays open.
     */
    protected boolean commit() {

        // When the debug flag is set, each loop below stops after its first row.
        boolean debug = DebugFlags.debug;

        try {

            // These locals shadow the field names: source here is the destination column, while
            // saving below uses the field this.source.
            String source = firstColumnField.getSelectedValue();
            String target = secondColumnField.getSelectedValue();

            boolean copyZ = false;

            try {

                // Two specific column names are refused as the destination: a message is shown and
                // nothing is changed.
                if (source.equalsIgnoreCase(labels[1])||source.equalsIgnoreCase(labels[4])) {
                    copyZ = true;
                }
                
            } catch (Exception error) {
                throw error;
            }

            if (copyZ) {

                JOptionPane.showMessageDialog(null, labels[0], " ", JOptionPane.ERROR_MESSAGE);

                return false;
            }

            int targetColumn = table.indexOf(target);
            int sourceColumn = table.indexOf(source);

            Converter converter = new Converter();

            // Maps each id in the id column to its row index. A repeated id aborts before anything
            // is written; for example, ids 5, 8, 5 stop at row 2.
            for (int r = 0; r < table.getRowCount(); r++) {

                int id = table.getInt(r, targetColumn);


                if (converter.containsKey(id)) {

                    JOptionPane.showMessageDialog(null, labels[3], " ", JOptionPane.ERROR_MESSAGE);

                    return false;
                }

                converter.put(id, r);

                if (debug) {
                    break;
                }
            }

            // The fill runs before the copy, so matched rows are then overwritten and unmatched
            // rows keep the fill value.
            if (fillValueCheck.isSelected()) {

                // The fill text is parsed with a default of -9999.0, and the parser is given
                // bounds of -1e20 and 1e20.
                double value = NumberParser.parseDouble(fillValueField, -9999.0, -1e20, 1e20);

                for (int row = 0; row < table.getRowCount(); row++) {

                    table.setDouble(row, sourceColumn, value);

                    if (debug) {
                        break;
                    }
                }
            }

            String title = pageNameField.getSelectedValue();
            String keyName = upperList.getSelectedValue();
            String valueName = lowerList.getSelectedValue();

            // The name of the loaded table is built from the format label with the key column,
            // value column and page name, in that order.
            String name = String.format(labels[2], keyName, valueName, title);

            DataTable data = this.app.getDatabase().loadTable(title, name, LabelNames.labels);

            int keyColumn = data.indexOf(keyName);
            int valueColumn = data.indexOf(valueName);

            // Copies each row's value into the working-table row whose id equals its key, and
            // skips keys with no indexed id. Example: with ids 5 and 8 at rows 0 and 1, a data row
            // with key 8 and value 2.5 sets row 1's destination to 2.5, while key 3 changes
            // nothing.
            for (int row = 0; row < data.getRowCount(); row++) {

                int id = data.getInt(row, keyColumn);


                double value = data.getDouble(row, valueColumn);

                if (converter.containsKey(id)) {

                    id = converter.get(id);

                    table.setDouble(id, sourceColumn, value);
                }

                if (debug) {
                    break;
                }
            }

            // The save target depends on mode: Geometry saves to the geometry store and Import
            // back to the database, both under the field this.source.
            try {
                if (this.mode == AppState2.Geometry) {
                    this.app.getGeometryStore().save(this.table, this.source);
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                if (this.mode == AppState2.Import) {
                    this.app.getDatabase().saveTable(this.table, this.source);
                }
            } catch (Exception e) {
                throw e;
            }
                    
            return true;

        } catch (Exception error) {

            ErrorLogger.log(error);
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {

            // The dialog is disposed only when commit succeeds, so after a rejected or failed
            // commit the entries remain for correction.
            if (event.getSource() == okButton) {
                if (!commit()) {
                    return;
                }

                dispose();
                return;
            }

            if (event.getSource() == cancelButton) {
                dispose();
                return;
            }

        } catch (Exception error) {

            ErrorLogger.log(error);
        }
    }

    /**
     * Built once at class load; entries are looked up by fixed index throughout the class.
     */
    private static final String[] labels;

    static {
        // label strings are stored XOR-encoded
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        labels = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // Each character is XORed with a mask chosen by its position modulo 5, so positions 0
            // and 5 share mask 77 and position 7 uses mask 7.
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            labels[index] = new String(chars).intern();
        }
    }
}
