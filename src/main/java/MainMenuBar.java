import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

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
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        // Each string is XOR-masked with a five-value repeating key
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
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
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public MainMenuBar(JMenuBar menuBar) {
        this.mainMenu = new JMenu(strings[13]);
        this.subMenu = new JMenu(strings[19]);

        try {
            menuBar.add(this.mainMenu);
            this.picksItem = this.createMenuItem(this.mainMenu, strings[20]);
            this.tracesItem = this.createMenuItem(this.mainMenu, strings[15]);
            this.mainMenu.addSeparator();
            this.importItem = this.createMenuItem(this.mainMenu, strings[23]);
            this.exportItem = this.createMenuItem(this.mainMenu, strings[18]);
            this.createMenuItem(this.mainMenu, strings[23]).addActionListener(a -> new ExportDialog3());
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> new ApplyValueDialog().showDialog());
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> new ChoiceDialog());
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> new DataTableDialog("").refresh());
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> new FillDialog("").showDialog());
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> new StatisticsDialog());
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> new ItemSelectDialog().showEditor(new Dataset2(), Integer.parseInt(javax.swing.JOptionPane.showInputDialog(strings[17]))));
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> { ComboIndexPanel p = new ComboIndexPanel(); p.setTable(AppContext3.getInstance().getPrimaryTable()); Settings3.host.show(p, strings[17], strings[17], true); });
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> Settings3.host.show(new ConfigSplitPane(AppContext3.getInstance().getDataStore(), AppContext3.getInstance().getPrimaryTable().getName(), AppState2.Geometry), strings[17], strings[17], true));
            for (java.util.function.Supplier<PersistentItem> job : java.util.List.<java.util.function.Supplier<PersistentItem>>of(TableExporter::new, TableExporter2::new, TableExportJob::new, IndexBuildTask::new, ResultGenerator::new, () -> { SimulationTask t = new SimulationTask(); t.processor = new DataSource2(ProcessState.Processing); return t; }, TraceFileLoader::new))
                this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> { TaskRegistry r = new TaskRegistry(); r.addTask(job.get()); new ProgressDialog(r); });
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> { try { new ProgressDialog2(new OutlierRemover(AppContext3.getInstance().getDocument().getTable(), javax.swing.JOptionPane.showInputDialog(strings[17])), strings[17]); } catch (Exception ex) { ErrorLogger.log(ex); } });
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> { try { new ProgressDialog2(new RangeValidator(), strings[17]); } catch (Exception ex) { ErrorLogger.log(ex); } });
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> Settings3.host.show(new ItemTablePanel(new Dataset((String) javax.swing.JOptionPane.showInputDialog(null, strings[17], strings[17], -1, null, Dataset.listNames().toArray(), null))), strings[17], strings[17], true));
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> { Dataset2 d = new Dataset2(); AppContext3.getInstance().loadRows(d, 0, Integer.MAX_VALUE, true); ResultColumnWriter.writeColumns(d); ItemTableModel.getInstance().setDataset(d); });
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> { Dataset2 d = new Dataset2(); AppContext3.getInstance().loadRows(d, 0, Integer.MAX_VALUE, true); EntryList l = new EntryList(); l.load(d); l.filter(d.columns().get(0).section, d.columns().get(0).name); EntryListPanel p = new EntryListPanel(); p.setEntries(l, false); Settings3.host.show(p, strings[17], strings[17], true); });
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> { TableGrouper g = new TableGrouper(AppContext3.getInstance().getPrimaryTable(), AppContext3.getInstance().getSecondaryTable(), new IndexMap<String>()); javax.swing.JOptionPane.showMessageDialog(null, g.isBuilt() ? g.getOutputTable().getRowCount() : g.getErrorMessage()); });
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> { Dataset2 d = new Dataset2(); AppContext3.getInstance().loadRows(d, 0, Integer.MAX_VALUE, true); TableProcessor t = new TableProcessor(new DataTable(), false); t.process(d); javax.swing.JOptionPane.showMessageDialog(null, t.table.getRowCount()); });
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> { ProfileBinner b = new ProfileBinner(new SeriesTable()); b.buildBins(v -> { }, Double.parseDouble(javax.swing.JOptionPane.showInputDialog(strings[17]))); javax.swing.JOptionPane.showMessageDialog(null, b.bins.size()); });
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> javax.swing.JOptionPane.showMessageDialog(null, new CellInspector(new Dataset((String) javax.swing.JOptionPane.showInputDialog(null, strings[17], strings[17], -1, null, Dataset.listNames().toArray(), null))).toString()));
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> { try { String column = javax.swing.JOptionPane.showInputDialog(strings[17]); new ProgressDialog2(new SolverTask(AppContext3.getInstance().getDocument().getTable(), column, column, Double.MAX_VALUE, 1.0, AppContext3.getInstance().createGrid()), strings[17]); } catch (Exception ex) { ErrorLogger.log(ex); } });
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> new ProgressDialog2(new RuleSet(AppContext3.getInstance().getDocument().getTable(), javax.swing.JOptionPane.showInputDialog(strings[17]), javax.swing.JOptionPane.showInputDialog(strings[17]), false, 0, true, 0f, 0f), strings[17]));
            this.createMenuItem(this.mainMenu, strings[17]).addActionListener(a -> { try { new ProgressDialog2(new LineReportWriter(null, AppContext3.getInstance().getDocument().getTable(), new java.io.BufferedWriter(new java.io.FileWriter(FileChooser.choose(strings[17]))), javax.swing.JOptionPane.showInputDialog(strings[17]), false, true, false) { public void finish() throws Exception { writer.close(); } }, strings[17]); } catch (Exception ex) { ErrorLogger.log(ex); } });
            this.mainMenu.addSeparator();
            this.mainMenu.add(this.subMenu);
            this.resetItem = this.createMenuItem(this.subMenu, strings[16]);
            this.mainMenu.addSeparator();
            this.solutionStacksItem = this.createMenuItem(this.mainMenu, strings[22]);
            this.pickHistogramItem = this.createMenuItem(this.mainMenu, strings[14]);
            this.mainMenu.addSeparator();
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
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }
}
