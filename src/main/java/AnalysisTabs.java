/*
 * Builds a tabbed analysis view whose first three tabs each pair a column picker with a record
 * table that is filled on demand, followed by summary, statistics and report tabs that all share
 * one Config3 settings object. The constructor creates the settings and the three
 * SplitView/TabSlot pairs, builds their panels, and then fills all three tables once. Pressing a
 * tab's load button refills only that tab's table. Editing a column list writes its selection back
 * to the settings under that tab's section key. Each filled DataTable is also stored in
 * settings.tables under its tab's key.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

public class AnalysisTabs extends JTabbedPane implements ActionListener, ChangeListener3 {

    /**
     * Shared with the summary, statistics and report tabs, and also holds the tables map that
     * fillTable writes into.
     */
    protected Config3 settings;

    protected SplitView splitOne;
    protected SplitView splitTwo;
    protected SplitView splitThree;

    protected TabSlot tabOne;
    protected TabSlot tabTwo;
    protected TabSlot tabThree;

    protected SummaryTab summaryTab;
    protected StatsTab statsTab;
    protected ReportTab reportTab;

    /**
     * Tabs are added in a fixed order: first, second and third section, then summary, statistics
     * and report. Any exception, including one thrown while creating Config3, is logged and leaves
     * the fields not yet assigned null.
     */
    public AnalysisTabs(String bundlePath) {
        try {
            settings = new Config3(bundlePath);

            splitOne = new SplitView(false,true, settings.getColumnSetup(Config3.FIRST_SECTION));
            splitTwo = new SplitView(false,true, settings.getColumnSetup(Config3.SECOND_SECTION));
            splitThree = new SplitView(false,true, settings.getColumnSetup(Config3.THIRD_SECTION));

            tabOne = new TabSlot(this);
            tabTwo = new TabSlot(this);
            tabThree = new TabSlot(this);

            // Create tabs
            addTab(labels[8], buildTabPanel(splitOne, tabOne, "", Config3.FIRST_SECTION));
            addTab(labels[7], buildTabPanel(splitTwo, tabTwo, "", Config3.SECOND_SECTION));
            addTab(labels[6], buildTabPanel(splitThree, tabThree,"", Config3.THIRD_SECTION));

            summaryTab = new SummaryTab(settings);
            addTab(labels[10], summaryTab);

            statsTab = new StatsTab(settings);
            addTab(labels[9], statsTab);

            reportTab = new ReportTab(settings);
            addTab(labels[5], reportTab);

            // Must run after buildTabPanel, which sets the prefix and key on each TabSlot that
            // fillTable reads.
            this.refreshTables();

        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The view is cleared and a fresh DataTable is registered under tab.key before any check, so a
     * failed fill still replaces earlier data with an empty table. Each failure sets its own red
     * status and returns: no columns, a record table without columns, prepare returning false, or
     * no records added. On success the status shows a count in blue and a model over the new table
     * is installed.
     */
    protected  void fillTable(ArrayList<String> columns, RecordTable table, TabSlot tab) {

        final int itemCount = StatsTab.mode;

        try {
            tab.tablePanel.getTable().setModel(new DefaultTableModel());

            tab.dataTable = new DataTable();

            settings.tables.put(tab.key, tab.dataTable);

            if (columns.size() < 1) {
                tab.statusLabel.setText(labels[2]);
                tab.statusLabel.setForeground(Color.red);
                return;
            }

            if (table.getColumnCount() < 1) {
                tab.statusLabel.setText(labels[4]);
                tab.statusLabel.setForeground(Color.red);
                return;
            }

            DataTable dumpRaw = tab.dataTable;

            if (!table.prepare(dumpRaw)) {
                tab.statusLabel.setText(labels[0]);
                tab.statusLabel.setForeground(Color.red);
                return;
            }

            // Only names starting with tab.prefix reach addRecord. A nonzero StatsTab.mode ends
            // the loop after the first name, whether or not it matched.
            int i =0;
            String colName;
            while (i < columns.size()) {
                colName = columns.get(i);

                try {
                    if (colName.startsWith(tab.prefix)) {
                        table.addRecord(dumpRaw, colName, 0);
                    }
                } catch(Exception ex) {
                    throw ex;
                }

                i++;

                if(itemCount != 0) {
                    break;
                }
            }

           if(dumpRaw.getRecordCount() < 1) {
                tab.statusLabel.setText(labels[1]);
                tab.statusLabel.setForeground(Color.red);
                return;
            }

            // The status is a label followed by the record count, so 42 records appends 42.
            tab.statusLabel.setText(labels[3] + dumpRaw.getRecordCount());
            tab.statusLabel.setForeground(Color.blue);

           tab.tablePanel.getTable().setModel(new RecordTableModel(tab.dataTable));

        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Fills the second, third and first tabs in that order. fillTable logs its own errors, so a
     * failure in one tab does not stop the others.
     */
    protected void refreshTables() {
        try {
            this.fillTable(splitTwo.getInput().getLines(), splitTwo.getRecordTable(), tabTwo);
            this.fillTable(splitThree.getInput().getLines(), splitThree.getRecordTable(),tabThree);
            this.fillTable(splitOne.getInput().getLines(), splitOne.getRecordTable(),tabOne);

        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Matches the event source by identity against each load button and refills only that tab. Any
     * other source is ignored.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            if (ae.getSource() == tabTwo.loadButton) {
                this.fillTable(splitTwo.getInput().getLines(), splitTwo.getRecordTable(),tabTwo);
                return;
            }

            if(ae.getSource() == tabThree.loadButton) {
                this.fillTable(splitThree.getInput().getLines(), splitThree.getRecordTable(),tabThree);
                return;
            }

            if(ae.getSource() == tabOne.loadButton) {
                this.fillTable(splitOne.getInput().getLines(), splitOne.getRecordTable(),tabOne);
                return;
            }

        } catch(Exception ex) {
            ErrorLogger.log(ex);

        }
    }

    /**
     * Registers this object on the view's record-table controls and column-list model, so
     * selection edits reach onChanged. It also registers on the load button, so clicks reach
     * actionPerformed. It stores prefix and key on the TabSlot for later fills. The column lists
     * sit side by side above a strip holding the button, the status label and the table. On any
     * exception it logs and returns null, which the constructor passes straight to addTab.
     */
    protected  JComponent buildTabPanel(SplitView view, TabSlot tab, String prefix, String bundleKey) {
        try {
            view.getRecordTable().getControls().addListener(this);
            view.getColumnList().getListModel().addListener(this);
            final JSplitPane splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

            // Column selection info
            view.setAvailableColumns(settings.getAvailableColumns(bundleKey));
            view.setSelectedColumns(settings.getSelectedColumns(bundleKey));

            view.setAvailableEnabled( false);
            view.setSelectedEnabled(true);

            splitPanel.setLeftComponent(view.getLeftComponent());
            splitPanel.setRightComponent(view.getRightComponent());

            tab.prefix = prefix;
            tab.key = bundleKey;

            final BoxPanel bottomPanel = BoxPanel.create(0, null);

            final BoxPanel textPanel = bottomPanel.addSubPanel(0, null, 0);

            textPanel.addComponent(tab.loadButton, 0);
            textPanel.addComponent(tab.statusLabel,10);

            tab.loadButton.addActionListener(this);

            bottomPanel.addComponent(tab.tablePanel, 10);

            // Vertical split
            JSplitPane vSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            vSplit.setTopComponent(splitPanel);
            vSplit.setBottomComponent(bottomPanel);

            return vSplit;
        }
        catch(Exception ex) {
            ErrorLogger.log(ex);
        }

        return null;
    }

    /**
     * Saves the changed list's selected items under its section key. The source is matched by
     * identity.
     */
    @Override
    public void onChanged(Object a, Object b) {
        try {
            if(a == splitOne.getColumnList()) {
                settings.putSelection(Config3.FIRST_SECTION, splitOne.getColumnList().getSelectedItems());
                return;
            }
            if(a == splitTwo.getColumnList()) {
                settings.putSelection(Config3.SECOND_SECTION, splitTwo.getColumnList().getSelectedItems());
                return;
            }
            if(a == splitThree.getColumnList()) {
                settings.putSelection(Config3.THIRD_SECTION, splitThree.getColumnList().getSelectedItems());
            }
        }
        catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Indices 0 to 4 are the fill status texts and 5 to 10 are the tab titles.
     */
    private static final String[] labels = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-masked with a repeating five-value key
    private static String decode(String encoded) {
        // Each character is XORed with the mask picked by its index modulo 5, so index 7 uses the
        // case-2 mask. The result is interned, so equal texts share one String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 87;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
