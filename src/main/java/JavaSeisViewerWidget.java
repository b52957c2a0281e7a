/*
 * Builds a tabbed Swing viewer for a JavaSeis dataset chosen through a file binding, with a left
 * split holding the chooser and tabs for a dataset summary, a per-axis table and a trace-property
 * table, and a right split holding three combo boxes and a frame table. When the binding reports a
 * change, onChanged runs updateDataInfo and then updateCubeTable in that order, so the combos are
 * rebuilt for the new file before their selected indices are read. updateDataInfo opens the
 * dataset with Seisio, fills the three left-hand tables, repopulates the combos and closes the
 * dataset. Combo selections reach updateCubeTable through itemStateChanged, which the shared
 * updating flag blocks while updateDataInfo is rebuilding the combos. All visible text comes from
 * the static strings array.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;

public class JavaSeisViewerWidget extends JTabbedPane implements ItemListener,
        ChangeListener3,
        EventHandler {

    protected DataBinding fileChooser;
    protected JTable tracePropertiesTable = new JTable();
    protected JTable infoTable = new JTable();
    protected JTable axisTable = new JTable();
    protected JTable cubeTable = new JTable();
    /**
     * Field initializers can index strings because the static block below finishes during class
     * initialization, before any instance is constructed.
     */
    protected JLabel axis5Label = new JLabel(strings[34], SwingConstants.RIGHT);
    protected JLabel axis4Label = new JLabel(strings[34], SwingConstants.RIGHT);
    protected JLabel axis3Label = new JLabel(strings[34], SwingConstants.RIGHT);
    protected JComboBox<String> axis5Combo = new JComboBox<String>();
    protected JComboBox<String> axis4Combo = new JComboBox<String>();
    protected JComboBox<String> axis3Combo = new JComboBox<String>();
    /**
     * Loaded from the same file path in updateCubeTable; it supplies the frame table only for
     * five-dimensional data.
     */
    protected CubeIndexer cubeIndexer = new CubeIndexer();
    /**
     * Starts true so item events raised while the combos are built or first filled are ignored.
     * updateDataInfo clears it only after all three combos hold their new items and selections.
     */
    protected boolean updating = true;

    /**
     * Only the main panel is added as a tab; any exception while building it is logged instead of
     * being thrown to the caller.
     */
    public JavaSeisViewerWidget() {

        try {

            // Create main panel

            addTab(strings[33], createMainPanel());

        } catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    /**
     * Returns null instead of a component if any step throws, after logging the exception.
     */
    protected JComponent createMainPanel() {

        try {

            // Put axis table on right

            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

            // Put file chooser on left

            BoxPanel leftPanel = BoxPanel.create(0, null);

            splitPane.setLeftComponent(leftPanel);

            // The widget itself is passed in, and onChanged reacts only when its source is this
            // same instance.
            fileChooser = new DataBinding(true, false, 0, strings[2], this);

            leftPanel.addComponent(fileChooser, 0);

            JTabbedPane leftTabPanel = new JTabbedPane();

            // The second argument differs between the chooser and the tab pane; it is passed
            // through to BoxPanel as given.
            leftPanel.addComponent(leftTabPanel, 10);

            leftTabPanel.addTab(strings[0], createInfoPanel());

            leftTabPanel.addTab(strings[1],
                    new JScrollPane(tracePropertiesTable));

            splitPane.setRightComponent(createAxisPanel());

            return splitPane;

        } catch (Exception e) {

            ErrorLogger.log(e);

            return null;

        }

    }

    /**
     * The combos are stacked top to bottom for the fifth, fourth and third axes, matching the n5,
     * n4, n3 order passed to selectFrame.
     */
    protected JComponent createAxisPanel() {

        try {

            BoxPanel mainPanel = BoxPanel.create(5, null);

            BoxPanel controlsPanel = mainPanel.addBox(3, null, 0);

            BoxPanel pan = controlsPanel.addBox(3, strings[5], 10);

            pan.addComponent(axis5Label, 0);

            pan.addComponent(axis5Combo, 4);

            pan = controlsPanel.addBox(3, strings[3], 10);

            pan.addComponent(axis4Label, 0);

            pan.addComponent(axis4Combo, 4);

            pan = controlsPanel.addBox(3, strings[4], 10);

            pan.addComponent(axis3Label, 0);

            pan.addComponent(axis3Combo, 4);

            // Listeners are attached after the combos are placed. Their events are still dropped
            // until updating is cleared.
            axis5Combo.addItemListener(this);

            axis4Combo.addItemListener(this);

            axis3Combo.addItemListener(this);

            mainPanel.addComponent(new JScrollPane(cubeTable), 10);

            return mainPanel;

        } catch (Exception e) {

            ErrorLogger.log(e);

            return null;

        }

    }

    /**
     * Stacks the summary table above the per-axis table, each inside its own scroll pane.
     */
    protected JComponent createInfoPanel() {

        try {

            BoxPanel infoPanel = BoxPanel.create(5, null);

            infoPanel.addComponent(new JScrollPane(infoTable), 10);

            infoPanel.addComponent(new JScrollPane(axisTable), 10);

            return infoPanel;

        } catch (Exception e) {

            ErrorLogger.log(e);

            return null;

        }

    }

    /**
     * Clears the summary first, then stops if the path is not a JavaSeis dataset; in that case the
     * axis table, trace-property table and combos keep whatever they held before. For a valid
     * dataset it builds a new model for each of the three tables and rebuilds the combos.
     */
    protected void updateDataInfo() {

        try {

            clearInfoTable();

            if (!Seisio.isJavaSeis(fileChooser.getFilePath())) {

                return;

            }

            Seisio seisio = new Seisio(fileChooser.getFilePath());

            // The dataset must be opened before its grid, data and trace-property definitions are
            // read. It is closed at the end of the try block.
            seisio.open("");

            GridDefinition grid = seisio.getGridDefinition();

            DataDefinition data = seisio.getDataDefinition();

            long numDims = grid.getNumDimensions();

            DataTable table = new DataTable();

            int col1 = table.addColumn(strings[11], ColumnType.Text);

            int col2 = table.addColumn(strings[23], ColumnType.Text);

            int row;

            // The volumes-per-hypercube row appears only when the grid has at least four
            // dimensions. A three-dimensional grid therefore gives seven summary rows, and a four-
            // or five-dimensional grid gives eight.
            if (numDims >= 4) {

                row = table.addRow();

                table.setValue(row, col1, strings[25]);

                table.setValue(row, col2, Long.toString(grid.getNumVolumesPerHypercube()));

            }

            row = table.addRow();

            table.setValue(row, col1, strings[18]);

            table.setValue(row, col2, Long.toString(grid.getNumFramesPerVolume()));

            row = table.addRow();

            table.setValue(row, col1, strings[31]);

            table.setValue(row, col2, Long.toString(grid.getNumTracesPerFrame()));

            row = table.addRow();

            table.setValue(row, col1, strings[13]);

            table.setValue(row, col2, Long.toString(grid.getNumSamplesPerTrace()));

            row = table.addRow();

            table.setValue(row, col1, strings[27]);

            table.setValue(row, col2, Long.toString(grid.getNumDimensions()));

            row = table.addRow();

            table.setValue(row, col1, strings[17]);

            table.setValue(row, col2, data.getByteOrderString());

            row = table.addRow();

            table.setValue(row, col1, strings[22]);

            table.setValue(row, col2, data.getDataTypeString());

            row = table.addRow();

            table.setValue(row, col1, strings[29]);

            table.setValue(row, col2, data.getTraceFormatString());

            infoTable.setModel(new RecordTableModel(table));

            table = new DataTable();

            col1 = table.addColumn(strings[11], ColumnType.Text);

            // The axis table gets one text column per dimension, headed by strings[15] followed by
            // the zero-based axis index 0, 1, 2 and so on. Each following row fills one attribute
            // across all axes.
            int[] cols = new int[(int) numDims];

            for (int c = 0; c < numDims; c++) {

                cols[c] = table.addColumn(strings[15] + Integer.toString(c), ColumnType.Text);

            }

            row = table.addRow();

            table.setValue(row, col1, strings[9]);

            for (int c = 0; c < numDims; c++) {

                table.setValue(row, cols[c], grid.getAxisDomainString(c));

            }

            row = table.addRow();

            table.setValue(row, col1, strings[16]);

            for (int c = 0; c < numDims; c++) {

                table.setValue(row, cols[c], grid.getAxisLabelString(c));

            }

            row = table.addRow();

            table.setValue(row, col1, strings[14]);

            for (int c = 0; c < numDims; c++) {

                table.setValue(row, cols[c], grid.getAxisUnitsString(c));

            }

            row = table.addRow();

            table.setValue(row, col1, strings[32]);

            for (int c = 0; c < numDims; c++) {

                table.setValue(row, cols[c], Long.toString(grid.getAxisLength(c)));

            }

            row = table.addRow();

            table.setValue(row, col1, strings[12]);

            for (int c = 0; c < numDims; c++) {

                // Logical delta and origin are written as whole numbers through Long.toString,
                // while the physical values below go through Double.toString.
                table.setValue(row, cols[c],
                        Long.toString(grid.getAxisLogicalDelta(c)));

            }

            row = table.addRow();

            table.setValue(row, col1, strings[10]);

            for (int c = 0; c < numDims; c++) {

                table.setValue(row, cols[c],
                        Long.toString(grid.getAxisLogicalOrigin(c)));

            }

            row = table.addRow();

            table.setValue(row, col1, strings[28]);

            for (int c = 0; c < numDims; c++) {

                table.setValue(row, cols[c],
                        Double.toString(grid.getAxisPhysicalDelta(c)));

            }

            row = table.addRow();

            table.setValue(row, col1, strings[8]);

            for (int c = 0; c < numDims; c++) {

                table.setValue(row, cols[c],
                        Double.toString(grid.getAxisPhysicalOrigin(c)));

            }

            axisTable.setModel(new RecordTableModel(table));

            // Set before the combos are emptied and refilled, because removing items, adding the
            // first item and setSelectedIndex can change the selection and fire itemStateChanged.
            // Blocking those events stops a frame lookup from running with a half-built set of
            // indices.
            updating = true;

            axis5Combo.removeAllItems();

            axis4Combo.removeAllItems();

            axis3Combo.removeAllItems();

            // If 5 axes

            if (numDims < 5) {

                // Grid axis numbers are zero-based, so axis5Combo is driven by grid axis 4,
                // axis4Combo by axis 3 and axis3Combo by axis 2. Any axis the grid lacks shows
                // strings[24] and its combo is disabled and left empty.
                axis5Label.setText(strings[24]);

                axis5Combo.setEnabled(false);

            } else {

                AxisDefinition axis = grid.getAxis(4);

                for (long l = 0; l < axis.getLength(); l++) {

                    // Each entry pairs a logical index with a physical coordinate for position l.
                    // For example, with logical origin 1, logical delta 2, physical origin 100.0
                    // and physical delta 12.5, entry l = 3 gets 1 + 3*2 = 7 and 100.0 + 3*12.5 =
                    // 137.5. Both values go through the format in strings[20] after narrowing to
                    // int and float.
                    long labelNum = axis.getLogicalOrigin() + l
                            * axis.getLogicalDelta();

                    double labelValue = axis.getPhysicalOrigin() + l
                            * axis.getPhysicalDelta();

                    String label = String.format(strings[20],
                            (int) labelNum, (float) labelValue);

                    axis5Combo.addItem(label);

                }

                // Resets the selection to the first entry, so a newly loaded file always starts at
                // frame index 0 on this axis.
                axis5Combo.setSelectedIndex(0);

                axis5Label.setText(grid.getAxisLabelString(4));

                axis5Combo.setEnabled(true);

            }

            // If 4 axes

            if (numDims < 4) {

                axis4Label.setText(strings[24]);

                axis4Combo.setEnabled(false);

            } else {

                AxisDefinition axis = grid.getAxis(3);

                for (long l = 0; l < axis.getLength(); l++) {

                    long labelNum = axis.getLogicalOrigin() + l
                            * axis.getLogicalDelta();

                    double labelValue = axis.getPhysicalOrigin() + l
                            * axis.getPhysicalDelta();

                    String label = String.format(strings[20],
                            (int) labelNum, (float) labelValue);

                    axis4Combo.addItem(label);

                }

                axis4Combo.setSelectedIndex(0);

                axis4Label.setText(grid.getAxisLabelString(3));

                axis4Combo.setEnabled(true);

            }

            // If 3 axes

            if (numDims < 3) {

                axis3Label.setText(strings[24]);

                axis3Combo.setEnabled(false);

            } else {

                AxisDefinition axis = grid.getAxis(2);

                for (long l = 0; l < axis.getLength(); l++) {

                    long labelNum = axis.getLogicalOrigin() + l
                            * axis.getLogicalDelta();

                    double labelValue = axis.getPhysicalOrigin() + l
                            * axis.getPhysicalDelta();

                    String label = String.format(strings[20],
                            (int) labelNum, (float) labelValue);

                    axis3Combo.addItem(label);

                }

                axis3Combo.setSelectedIndex(0);

                axis3Label.setText(grid.getAxisLabelString(2));

                axis3Combo.setEnabled(true);

            }

            // Cleared only after all three combos are consistent, so later user selections trigger
            // updateCubeTable again.
            updating = false;

            PropertyDescription[] properties = seisio.getTraceProperties().getTraceProperties();

            table = new DataTable();

            col1 = table.addColumn(strings[19], ColumnType.Text);

            col2 = table.addColumn(strings[26], ColumnType.Text);

            int col3 = table.addColumn(strings[7], ColumnType.Text);

            int col4 = table.addColumn(strings[30], ColumnType.Text);

            int col5 = table.addColumn(strings[21], ColumnType.Text);

            // Writes one row per trace property, with columns for count, description, format,
            // label and byte offset taken in that order from each PropertyDescription.
            for (int r = 0; r < properties.length; r++) {

                row = table.addRow();

                table.setValue(row, col1, properties[r].getCount());

                table.setValue(row, col2, properties[r].getDescription());

                table.setValue(row, col3, properties[r].getFormatString());

                table.setValue(row, col4, properties[r].getLabel());

                table.setValue(row, col5, properties[r].getOffset());

            }

            tracePropertiesTable.setModel(new RecordTableModel(table));

            seisio.close();

        } catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    /**
     * Empties the frame table before loading, so a path the indexer cannot load, or data that is
     * not five-dimensional, leaves the table blank. For five dimensions the three combo indices
     * pick the frame whose table is shown.
     */
    protected void updateCubeTable() {

        try {

            cubeTable.setModel(new DefaultTableModel());

            cubeIndexer.load(fileChooser.getFilePath());

            if (!cubeIndexer.isLoaded()) {

                return;

            }

            if (cubeIndexer.getNumDimensions() == 5) {

                // These indices line up with the file because onChanged calls updateDataInfo,
                // which rebuilds the combos, before it calls this method.
                int n5 = axis5Combo.getSelectedIndex();

                int n4 = axis4Combo.getSelectedIndex();

                int n3 = axis3Combo.getSelectedIndex();

                cubeIndexer.selectFrame(n5, n4, n3);

                cubeTable.setModel(new RecordTableModel(
                        cubeIndexer.getFrameTable()));

            }

        } catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    @Override
    public void itemStateChanged(ItemEvent event) {

        try {

            // Drops events raised while updateDataInfo rebuilds the combos. Otherwise each item
            // added could set off a frame lookup against a partly filled set of combos.
            if (updating) {

                return;

            }

            updateCubeTable();

        } catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    protected void clearInfoTable() {

        try {

            infoTable.setModel(new DefaultTableModel());

        } catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    /**
     * Calls from any source other than the file binding are ignored. The summary and combos must
     * be refreshed before the frame table, because updateCubeTable reads the combo selections.
     */
    public void onChanged(Object o, Object qualifier) {

        try {

            if (o != fileChooser) {

                return;

            }

            updateDataInfo();

            updateCubeTable();

        } catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    /**
     * Title, category and help key are fixed entries of the strings table. Category and help key
     * return the same entry.
     */
    @Override
    public String getTitle() {

        return strings[35];
    }

    @Override
    public String getCategory() {

        return strings[6];
    }

    @Override
    public String getHelpKey() {

        return strings[6];
    }

    @Override
    public boolean isAvailable() {

        // Always reports the widget as available, whatever the current file or its state.
        return true;
    }

    private static final String[] strings;

    static {

        // Sized for exactly the 36 indices the widget reads; every entry is passed through decode
        // once, when the class is initialized.
        strings = new String[36];

        strings[0] = decode("");

        strings[1] = decode("");

        strings[2] = decode("");

        strings[3] = decode("");

        strings[4] = decode("");

        strings[5] = decode("");

        strings[6] = decode("");

        strings[7] = decode("");

        strings[8] = decode("");

        strings[9] = decode("");

        strings[10] = decode("");

        strings[11] = decode("");

        strings[12] = decode("");

        strings[13] = decode("");

        strings[14] = decode("");

        strings[15] = decode("");

        strings[16] = decode("");

        strings[17] = decode("");

        strings[18] = decode("");

        strings[19] = decode("");

        strings[20] = decode("");

        strings[21] = decode("");

        strings[22] = decode("");

        strings[23] = decode("");

        strings[24] = decode("");

        strings[25] = decode("");

        strings[26] = decode("");

        strings[27] = decode("");

        strings[28] = decode("");

        strings[29] = decode("");

        strings[30] = decode("");

        strings[31] = decode("");

        strings[32] = decode("");

        strings[33] = decode("");

        strings[34] = decode("");

        strings[35] = decode("");

    }

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {

        // toCharArray returns a separate array, so changing it leaves the argument string
        // untouched. Each char is XORed with a key picked by its position mod 5; position 7, for
        // example, uses the case-2 key. Because XOR undoes itself, the same routine also encodes
        // text.
        char[] chars = encoded.toCharArray();

        for (int pos = 0; pos < chars.length; pos++) {

            int key;

            switch (pos % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 45;
                    break;
            }

            chars[pos] = (char) (chars[pos] ^ key);

        }

        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();

    }

    public static int breakFlag = 0;
}
