/*
 * Builds one menu on the given menu bar and handles every click on its items. The constructor
 * creates each item through helpers that add it to a menu and register this object as its
 * listener. actionPerformed then tells the items apart by comparing the event source with the
 * stored fields. Each branch opens a dialog, opens a desktop widget, or starts a background job,
 * some after asking the user for input first. All visible texts come from a string table that the
 * static initializer builds once when the class loads. Failures in building or handling are logged
 * through ErrorLogger rather than thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class MainMenuBar implements ActionListener {
    protected JMenu mainMenu;
    protected JMenuItem importItem;
    protected JMenuItem exportItem;
    protected JMenuItem picksItem;
    protected JMenuItem tracesItem;
    protected JMenu subMenu;
    protected JMenuItem resetItem;
    protected JMenuItem pickHistogramItem;
    protected JMenuItem solutionStacksItem;
    protected JMenuItem delayTimeModelItem;
    protected JMenuItem delayTimeProfileItem;
    protected JMenuItem weatherVelocityItem;
    protected JMenuItem projectEditorItem;
    protected JMenuItem helpItem;
    protected JMenuItem aboutItem;
    protected JCheckBoxMenuItem flagToggleItem;
    protected ToolMenu3 toolMenu;
    protected JMenuItem geometryImportItem, applyValueItem, limitItem, nearestFillItem, fillItem, statisticsItem, shotEditorItem, recordPickerItem, crossplotItem;
    protected JMenuItem columnExportItem, textExportItem, expressionItem, indexBuildItem, resultGeneratorItem, simulationItem, textImportItem;
    protected JMenuItem outlierItem, rangeItem, modelTableItem, resultColumnsItem, entryListItem, grouperItem, processorItem, cellsItem, solverItem, ruleSetItem, lineReportItem;
    /**
     * This table holds the menu and window texts, filled once at class load and read by position
     * everywhere below. Every index used must be below its length of 27, and the highest index
     * used is 26.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        // The output array has the same length as the input, so each position in strings matches
        // one entry of encoded.
        String[] decoded = new String[encoded.length];
        // Each string is XOR-masked with a five-value repeating key
        for (int index = 0; index < encoded.length; index++) {
            // toCharArray returns a new array, so the masking changes only this copy and not the
            // literal.
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // The mask is chosen by position modulo five, so the key repeats every five
                // characters. For example, position 7 uses the case for 2.
                switch (pos % 5) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                // XOR with the same mask undoes itself, since (c ^ m) ^ m equals c for every
                // character.
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // Interning makes equal texts share one String instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public MainMenuBar(JMenuBar menuBar) {
        // Both menus are created before the try block, so they exist even if adding items fails.
        this.mainMenu = new JMenu(strings[13]);
        this.subMenu = new JMenu(strings[19]);

        // If anything below throws, the fields after that point stay null. A null field never
        // matches an event source, because an event's source cannot be null.
        try {
            menuBar.add(this.mainMenu);
            // Items appear in the menu in the order of these calls, and the separators split them
            // into groups.
            this.picksItem = this.createMenuItem(this.mainMenu, strings[20]);
            this.tracesItem = this.createMenuItem(this.mainMenu, strings[15]);
            this.mainMenu.addSeparator();
            this.importItem = this.createMenuItem(this.mainMenu, strings[23]);
            this.exportItem = this.createMenuItem(this.mainMenu, strings[18]);
            this.geometryImportItem = this.createMenuItem(this.mainMenu, strings[23]);
            this.applyValueItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.limitItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.nearestFillItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.fillItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.statisticsItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.shotEditorItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.recordPickerItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.crossplotItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.columnExportItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.textExportItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.expressionItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.indexBuildItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.resultGeneratorItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.simulationItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.textImportItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.outlierItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.rangeItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.modelTableItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.resultColumnsItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.entryListItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.grouperItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.processorItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.cellsItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.solverItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.ruleSetItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.lineReportItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.mainMenu.addSeparator();
            // The sub-menu becomes a nested entry of the main menu, and resetItem is placed inside
            // it.
            this.mainMenu.add(this.subMenu);
            this.resetItem = this.createMenuItem(this.subMenu, strings[16]);
            this.mainMenu.addSeparator();
            this.solutionStacksItem = this.createMenuItem(this.mainMenu, strings[22]);
            this.pickHistogramItem = this.createMenuItem(this.mainMenu, strings[14]);
            this.mainMenu.addSeparator();
            // The check box is created with the same text that actionPerformed restores when the
            // flag is switched off.
            this.flagToggleItem = this.createCheckBoxItem(this.mainMenu, strings[10]);
            this.toolMenu = new ToolMenu3(this.mainMenu);
            this.mainMenu.addSeparator();
            this.delayTimeModelItem = this.createMenuItem(this.mainMenu, strings[26]);
            this.projectEditorItem = this.createMenuItem(this.mainMenu, strings[17]);
            this.delayTimeProfileItem = this.createMenuItem(this.mainMenu, strings[25]);
            this.weatherVelocityItem = this.createMenuItem(this.mainMenu, strings[11]);
            this.mainMenu.addSeparator();
            this.helpItem = this.createMenuItem(this.mainMenu, strings[24]);
            this.aboutItem = this.createMenuItem(this.mainMenu, strings[21]);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    /**
     * The item is added to the menu and wired to this listener. If that fails, the error is logged
     * and null is returned, so the caller's field stays null.
     */
    protected JCheckBoxMenuItem createCheckBoxItem(JMenu menu, String text) {
        try {
            JCheckBoxMenuItem checkBoxItem = new JCheckBoxMenuItem(text);
            menu.add(checkBoxItem);
            checkBoxItem.addActionListener(this);
            return checkBoxItem;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * This works the same as createCheckBoxItem but for a plain item, returning null after logging
     * a failure.
     */
    protected JMenuItem createMenuItem(JMenu menu, String text) {
        try {
            JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * Only the first branch whose field is the same object as the event source runs. The settings
     * are fetched before the dispatch, even for branches that do not use them. Any exception in a
     * branch, including bad input in the dialogs asked for here, is caught below and logged.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Settings3 settings = AppContext3.getInstance().getSettings();
            if (e.getSource() == this.projectEditorItem) {
                settings.openWidget(ProjectEditorPanel.class.getName(), strings[5], strings[5], true);
            } else if (e.getSource() == this.exportItem) {
                new ExportDialog2().open();
            } else if (e.getSource() == this.importItem) {
                new ImportDialog2().open();
            } else if (e.getSource() == this.flagToggleItem) {
                // The shared static flag is flipped, and the check mark is set from its new value
                // so the two stay in step.
                AppContext3.flag = !AppContext3.flag;
                this.flagToggleItem.setState(AppContext3.flag);
                if (AppContext3.flag) {
                    this.flagToggleItem.setText(strings[2]);
                    if (Config2.flowFlag == 0) {
                        return;
                    }
                }

                this.flagToggleItem.setText(strings[10]);
            } else if (e.getSource() == this.pickHistogramItem) {
                settings.openWidget(PickHistogramWidget.class.getName(), strings[7], strings[0], true);
            } else if (e.getSource() == this.resetItem) {
                ViewController.getInstance().resetView(2, 1);
            } else if (e.getSource() == this.aboutItem) {
                new AboutDialog();
            } else if (e.getSource() == this.helpItem) {
                new HelpDialog();
            } else if (e.getSource() == this.solutionStacksItem) {
                settings.openWidget(SolutionStacksWidget_DelayTime.class.getName(), strings[1], strings[3], true);
            } else if (e.getSource() == this.tracesItem) {
                new ProfileDialog(Context.Traces);
            } else if (e.getSource() == this.picksItem) {
                new ProfileDialog(Context.Picks);
            } else if (e.getSource() == this.delayTimeProfileItem) {
                settings.openWidget(DelayTimeModelProfileWidget.class.getName(), strings[6], strings[8], true);
            } else if (e.getSource() == this.delayTimeModelItem) {
                settings.openWidget(DelayTimeModelWidget.class.getName(), strings[4], strings[9], true);
            } else if (e.getSource() == this.weatherVelocityItem) {
                settings.openWidget(WeatherVelocity_DefineUsingSliceWidget.class.getName(), strings[12], strings[11], true);
            } else if (e.getSource() == this.geometryImportItem) {
                new ExportDialog3();
            } else if (e.getSource() == this.applyValueItem) {
                new ApplyValueDialog().showDialog();
            } else if (e.getSource() == this.limitItem) {
                new ChoiceDialog();
            } else if (e.getSource() == this.nearestFillItem) {
                new DataTableDialog("").refresh();
            } else if (e.getSource() == this.fillItem) {
                new FillDialog("").showDialog();
            } else if (e.getSource() == this.statisticsItem) {
                new StatisticsDialog();
            } else if (e.getSource() == this.shotEditorItem) {
                // Integer.parseInt throws NumberFormatException on a cancelled or non-numeric
                // entry, so the editor is then not opened and the error is logged.
                new ItemSelectDialog().showEditor(new Dataset2(), Integer.parseInt(JOptionPane.showInputDialog(strings[17])));
            } else if (e.getSource() == this.recordPickerItem) {
                ComboIndexPanel picker = new ComboIndexPanel();
                // The picker is given the primary table before it is shown.
                picker.setTable(AppContext3.getInstance().getPrimaryTable());
                Settings3.host.show(picker, strings[17], strings[17], true);
            } else if (e.getSource() == this.crossplotItem) {
                // The crossplot pane gets both the data store and the name of the primary table.
                Settings3.host.show(new ConfigSplitPane(AppContext3.getInstance().getDataStore(), AppContext3.getInstance().getPrimaryTable().getName(), AppState2.Geometry), strings[17], strings[17], true);
            } else if (e.getSource() == this.columnExportItem) {
                this.runJob(new TableExporter());
            } else if (e.getSource() == this.textExportItem) {
                this.runJob(new TableExporter2());
            } else if (e.getSource() == this.expressionItem) {
                this.runJob(new TableExportJob());
            } else if (e.getSource() == this.indexBuildItem) {
                this.runJob(new IndexBuildTask());
            } else if (e.getSource() == this.resultGeneratorItem) {
                this.runJob(new ResultGenerator());
            } else if (e.getSource() == this.simulationItem) {
                SimulationTask simulation = new SimulationTask();
                // The processor is assigned before runJob, so the job already holds it when the
                // progress dialog starts.
                simulation.processor = new DataSource2(ProcessState.Processing);
                this.runJob(simulation);
            } else if (e.getSource() == this.textImportItem) {
                this.runJob(new TraceFileLoader());
            } else if (e.getSource() == this.outlierItem) {
                this.removeOutliers();
            } else if (e.getSource() == this.rangeItem) {
                new ProgressDialog2(new RangeValidator(), strings[17]);
            } else if (e.getSource() == this.modelTableItem) {
                Settings3.host.show(new ItemTablePanel(this.chooseModel()), strings[17], strings[17], true);
            } else if (e.getSource() == this.resultColumnsItem) {
                Dataset2 traces = this.loadTraces();
                // The same traces object is written to first and then handed to the item table
                // model.
                ResultColumnWriter.writeColumns(traces);
                ItemTableModel.getInstance().setDataset(traces);
            } else if (e.getSource() == this.entryListItem) {
                this.showEntryList();
            } else if (e.getSource() == this.grouperItem) {
                TableGrouper grouper = new TableGrouper(AppContext3.getInstance().getPrimaryTable(), AppContext3.getInstance().getSecondaryTable(), new IndexMap<String>());
                // The output table is shown only when grouping succeeded; otherwise the grouper's
                // error text is shown in a message box.
                if (grouper.isBuilt()) {
                    this.showTable(grouper.getOutputTable());
                } else {
                    JOptionPane.showMessageDialog(null, grouper.getErrorMessage());
                }
            } else if (e.getSource() == this.processorItem) {
                TableProcessor processor = new TableProcessor(new DataTable(), false);
                // The processor fills its own table from the loaded traces, and that table is then
                // displayed.
                processor.process(this.loadTraces());
                this.showTable(processor.table);
            } else if (e.getSource() == this.cellsItem) {
                JOptionPane.showMessageDialog(null, new CellInspector(this.chooseModel()).toString());
            } else if (e.getSource() == this.solverItem) {
                // The one entered column name is passed to the solver twice.
                String column = JOptionPane.showInputDialog(strings[17]);
                new ProgressDialog2(new SolverTask(AppContext3.getInstance().getDocument().getTable(), column, column, Double.MAX_VALUE, 1.0, AppContext3.getInstance().createGrid()), strings[17]);
            } else if (e.getSource() == this.ruleSetItem) {
                // Java evaluates arguments left to right, so the first input dialog supplies the
                // first name argument and the second supplies the next.
                new ProgressDialog2(new RuleSet(AppContext3.getInstance().getDocument().getTable(), JOptionPane.showInputDialog(strings[17]), JOptionPane.showInputDialog(strings[17]), false, 0, true, 0f, 0f), strings[17]);
            } else if (e.getSource() == this.lineReportItem) {
                this.writeLineReport();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    // Runs a background job in a progress dialog.
    private void runJob(PersistentItem job) {
        // A fresh registry holds just this one job, and the progress dialog is handed that
        // registry.
        TaskRegistry registry = new TaskRegistry();
        registry.addTask(job);
        new ProgressDialog(registry);
    }

    // Asks for the column, then for the removal rule (one of the job's rule fields), and runs the job.
    private void removeOutliers() throws Exception {
        OutlierRemover remover = new OutlierRemover(AppContext3.getInstance().getDocument().getTable(), JOptionPane.showInputDialog(strings[17]));
        String[] rules = {"useDistanceCheck", "alwaysRemove", "removeOnFlagE", "removeOnFlagF"};
        // showOptionDialog returns the index of the chosen entry in rules, or -1 if the dialog is
        // closed.
        int rule = JOptionPane.showOptionDialog(null, strings[17], strings[17], JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, rules, null);
        // Each flag is set from the returned index, so at most one is true. A result of -1 leaves
        // all four false.
        remover.useDistanceCheck = rule == 0;
        remover.alwaysRemove = rule == 1;
        remover.removeOnFlagE = rule == 2;
        remover.removeOnFlagF = rule == 3;
        new ProgressDialog2(remover, strings[17]);
    }

    // The layered model chosen from the project's models.
    private Dataset chooseModel() {
        // Passing an array of names makes the dialog offer a choice and return the selected
        // object, or null on cancel. The -1 is JOptionPane.PLAIN_MESSAGE.
        return new Dataset((String) JOptionPane.showInputDialog(null, strings[17], strings[17], -1, null, Dataset.listNames().toArray(), null));
    }

    // The traces of the trace table.
    private Dataset2 loadTraces() {
        Dataset2 traces = new Dataset2();
        // The rows are asked for with 0 and Integer.MAX_VALUE as the bounds.
        AppContext3.getInstance().loadRows(traces, 0, Integer.MAX_VALUE, true);
        return traces;
    }

    // The traces grouped by their first column, listed on the desktop.
    private void showEntryList() {
        Dataset2 traces = this.loadTraces();
        EntryList entries = new EntryList();
        entries.load(traces);
        // The filter uses the section and name of the first column, so the traces need at least
        // one column.
        entries.filter(traces.columns().get(0).section, traces.columns().get(0).name);
        EntryListPanel panel = new EntryListPanel();
        panel.setEntries(entries, false);
        Settings3.host.show(panel, strings[17], strings[17], true);
    }

    // A table a tool built, shown on the desktop.
    private void showTable(DataTable table) {
        // The table is wrapped in a RecordTableModel, and the JTable in a scroll pane so long
        // tables can scroll.
        Settings3.host.show(new JScrollPane(new JTable(new RecordTableModel(table))), strings[17], strings[17], true);
    }

    // Writes the line report of the key column asked for to the file chosen.
    private void writeLineReport() throws Exception {
        // The file is chosen and opened before the key column is asked for.
        BufferedWriter out = new BufferedWriter(new FileWriter(FileChooser.choose(strings[17])));
        new ProgressDialog2(new LineReportWriter(null, AppContext3.getInstance().getDocument().getTable(), out, JOptionPane.showInputDialog(strings[17]), false, true, false) {
            // The override closes the job's writer field once the job finishes.
            public void finish() throws Exception {
                writer.close();
            }
        }, strings[17]);
    }
}
