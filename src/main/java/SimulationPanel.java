/*
 * A Swing panel with three tabs: a file list, a results tab with run controls, four tables and a
 * chart, and a file detail tab with a load button and a file picker. The run button reads every
 * path in the context's file list and checks each one. It then decodes fixed-length records block
 * by block, derives computed fields and feeds two tallies, whose tables and summaries fill the
 * grids and the chart. The tallies, the record counters and the per-file record limit are shared
 * fields, rebuilt or reset at the start of every run. Session changes and refreshes only re-check
 * readiness and update the status label.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class SimulationPanel extends BoxPanel implements Viewable, ActionListener, ChangeListener3, ItemListener {

    protected AppContext2 appContext;
    /**
     * Handed out by getChangeDispatcher; nothing in this panel dispatches through it.
     */
    protected ChangeDispatcher changeDispatcher = new ChangeDispatcher();

    protected FileListPanel fileListPanel;
    protected SegyFile dataModel = new SegyFile();

    protected JLabel statusLabel = new JLabel(" ", SwingConstants.CENTER);
    protected JLabel detailLabel = new JLabel(" ");

    protected JButton runButton;
    protected JProgressBar progressBar = new JProgressBar();
    protected JLabel resultLabel = new JLabel("", SwingConstants.CENTER);
    /**
     * The two radios are grouped in buildResultsTab, and the limit radio starts selected, so runs
     * are capped unless "all" is chosen.
     */
    protected JRadioButton allRadio = new JRadioButton(strings[8]);
    protected JRadioButton limitRadio = new JRadioButton(strings[13]);
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected JTextField limitField = new JTextField(strings[10]);

    protected JTable primaryTable = new JTable();
    protected JTable secondaryTable = new JTable();
    /**
     * Each DataTable is wrapped by the RecordTally below it; all four are replaced at the start of
     * every run.
     */
    protected DataTable primaryRecords;
    protected RecordTally primaryTally;
    protected DataTable secondaryRecords;
    protected RecordTally secondaryTally;
    /**
     * Drive the progress bar: processedCount counts decoded records and totalCount is the sum of
     * the record counts of all files in the run.
     */
    protected long processedCount = 0, totalCount = 0;
    protected JTable primaryDetailTable = new JTable();
    protected JTable secondaryDetailTable = new JTable();
    protected ChartPanel chartPanel;

    protected FileDetailPanel fileDetailPanel;
    protected JButton loadButton;
    protected JComboBox<String> fileCombo = new JComboBox<String>();

    /**
     * Caps how many records are read per file; runAnalysis resets it to this maximum on every run
     * before applying the limit field.
     */
    protected int recordLimit = 1000000000;

    /**
     * Filled once by the static block below; entries are looked up by index throughout the panel.
     */
    private static final String[] strings;

    static {

        String[] cs = new String[28];

        // the texts are stored masked with a repeating five-value XOR key
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };

        // `i + 1 | 0` evaluates as `(i + 1) | 0`, which is a plain increment for these
        // non-negative indexes.
        for (int i = 0; i < cs.length; i = i + 1 | 0) {

            char[] cs2 = encoded[i].toCharArray();
            // The key value is chosen by the character's position modulo 5, so positions 0, 5 and
            // 10 all use the first value.
            for (int j = 0, l = cs2.length; j < l; j = j + 1 | 0)
                cs2[j] ^= (j % 5) == 0 ? 10 : (j % 5) == 1 ? 107 : (j % 5) == 2 ? 62 : (j % 5) == 3 ? 48 : 125;
            // Interning makes equal decoded texts share one String instance.
            cs[i] = new String(cs2).intern();
        }
        strings = cs;

    }

    public SimulationPanel(AppContext2 appContext) {
        super(Orientation.Vertical, 3, null);
        try {
            this.appContext = appContext;
            // Registering as a session listener routes session changes to onChanged, which calls
            // checkReady.
            this.appContext.session.active = false;
            this.appContext.session.getListeners().addListener(this);
            fileListPanel = new FileListPanel(dataModel, this.appContext.session, true);

            JTabbedPane tp = new JTabbedPane();
            tp.addTab(strings[15], fileListPanel);
            tp.addTab(strings[9], buildResultsTab());

            // The file detail tab is a row holding the load button and the file combo, with a
            // detail panel below that starts out showing an empty SegyFile.
            BoxPanel bp = BoxPanel.createPanel(0, null);
            BoxPanel hbp = bp.addPanel(3, null, 0);
            loadButton = hbp.addButton(strings[11], this, 0);
            hbp.addComponent(fileCombo, 10);
            fileCombo.addItemListener(this);
            this.fileDetailPanel = new FileDetailPanel(new SegyFile(), this.appContext.session);
            bp.addComponent(fileDetailPanel, 10);
            tp.addTab(strings[12], bp);
            this.addComponent(tp, 10);

            // The status label starts in red until checkReady first runs.
            addPanel(0, null, 0).addComponent(statusLabel, 10);
            FontUtil.applyFontScale(statusLabel, 3);
            statusLabel.setForeground(Color.red);
            statusLabel.setText(strings[14]);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns null if building throws, after logging the exception.
     */
    protected JComponent buildResultsTab() {
        try {
            BoxPanel bp = BoxPanel.createPanel(0, null);
            BoxPanel hbp = bp.addPanel(3, null, 0);
            radioGroup.add(allRadio);
            radioGroup.add(limitRadio);
            hbp.addComponent(allRadio, 0);
            hbp.addComponent(limitRadio, 0);
            hbp.addComponent(limitField, 2);
            limitRadio.setSelected(true);
            runButton = hbp.addButton(strings[27], this, 0);
            hbp.addComponent(progressBar, 4);
            hbp.addComponent(resultLabel, 12);

            // A 0–1000 range lets processFile pass its per-mille progress value straight to
            // setValue.
            progressBar.setMaximum(1000);
            progressBar.setMinimum(0);
            JTabbedPane tp = new JTabbedPane();
            tp.addTab(strings[24], new JScrollPane(primaryTable));
            primaryTable.setGridColor(Color.black);
            primaryTable.setShowGrid(true);
            tp.addTab(strings[25], new JScrollPane(secondaryTable));
            secondaryTable.setGridColor(Color.black);
            secondaryTable.setShowGrid(true);
            tp.addTab(strings[22], new JScrollPane(primaryDetailTable));
            primaryDetailTable.setGridColor(Color.black);
            primaryDetailTable.setShowGrid(true);
            tp.addTab(strings[26], new JScrollPane(secondaryDetailTable));
            secondaryDetailTable.setGridColor(Color.black);
            secondaryDetailTable.setShowGrid(true);
            chartPanel = new ChartPanel(false);
            chartPanel.setOptions(true, true);
            tp.addTab(strings[23], chartPanel);
            bp.addComponent(tp, 10);
            return bp;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    /**
     * Rebuilds the combo from the context's file list, or shows an empty SegyFile when the list is
     * empty. Selecting index 0 leaves the first file selected, and itemStateChanged then opens it
     * for the detail panel.
     */
    protected void populateFileList() {
        int breakFlag = AppContext2.breakFlag;
        try {
            fileCombo.removeAllItems();
            if (this.appContext.files.size() < 1) {
                this.fileDetailPanel.setTrack(new SegyFile());
                return;
            }
            for (String s : this.appContext.files) {
                fileCombo.addItem(s);
                // A non-zero break flag stops the loop after the first file has been added.
                if (breakFlag != 0)
                    break;
            }
            fileCombo.setSelectedIndex(0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void runAnalysis() {
        int breakFlag = AppContext2.breakFlag;
        try {
            // Blank models clear earlier results from the tables before the new run begins.
            primaryTable.setModel(new DefaultTableModel());
            secondaryTable.setModel(new DefaultTableModel());
            primaryDetailTable.setModel(new DefaultTableModel());
            secondaryDetailTable.setModel(new DefaultTableModel());
            progressBar.setValue(0);

            this.primaryRecords = new DataTable();
            this.primaryRecords.setTitle(strings[3]);
            this.primaryTally = new RecordTally(primaryRecords);
            this.secondaryRecords = new DataTable();
            this.secondaryRecords.setTitle(strings[6]);
            this.secondaryTally = new RecordTally(secondaryRecords);

            ArrayList<SegyFile> files = new ArrayList<SegyFile>();
            totalCount = 0;
            processedCount = 0;
            resultLabel.setForeground(Color.red);

            // The first pass opens every file before any is processed. A single invalid file ends
            // the whole run with its name in the result label, and no tables are updated.
            for (String s : this.appContext.files) {
                SegyFile df = new SegyFile();
                df.open(s);
                if (!df.isValid()) {
                    resultLabel.setText(s + strings[4]);
                    return;
                }
                files.add(df);
                totalCount = totalCount + df.getRecordCount();
                // A non-zero break flag also ends the run after the first file has been opened.
                if (breakFlag != 0) {
                    resultLabel.setText(s + strings[4]);
                    return;
                }
            }
            recordLimit = 1000000000;
            if (this.limitRadio.isSelected()) {
                recordLimit = NumberParser.readInt(limitField, 100000, 1000, 1000000000);
            }

            // A file is processed only while both tallies together hold fewer than 100000 records.
            // Once that total is reached, the later files are skipped, but the loop still visits
            // them.
            for (SegyFile df : files) {
                long recordsSoFar = primaryTally.getCount() + secondaryTally.getCount();
                if (recordsSoFar < 100000) {
                    this.processFile(df);
                }
                if (breakFlag != 0)
                    break;
            }
            this.progressBar.setValue(0);

            // A blue summary, with both row counts and the total record count cast to int, appears
            // only when the tallies hold no records and no break flag is set. Every other case
            // shows the red message.
            long recordsSoFar = primaryTally.getCount() + secondaryTally.getCount();
            if (recordsSoFar < 1 && breakFlag == 0) {
                resultLabel.setForeground(Color.blue);
                resultLabel.setText(String.format(strings[5], primaryRecords.getRowCount(), secondaryRecords.getRowCount(), (int) totalCount));
            } else {
                resultLabel.setForeground(Color.red);
                resultLabel.setText(strings[7]);
            }
            // The tables are set even when the result label is red, so the grids show whatever the
            // tallies gathered.
            primaryTable.setModel(new RecordTableModel(primaryRecords));
            secondaryTable.setModel(new RecordTableModel(secondaryRecords));
            primaryDetailTable.setModel(new RecordTableModel(primaryTally.getSummary()));
            secondaryDetailTable.setModel(new RecordTableModel(secondaryTally.getSummary()));
            buildCharts();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Draws two series with the same title and axis labels: the secondary records with plus
     * markers and the primary records with X markers, both of size 3. The second try sets the
     * layer and redraws even if adding the series failed.
     */
    protected void buildCharts() {
        try {
            chartPanel.getPlot().clear();

            chartPanel.setTitle(strings[20]);

            ChartSeries series = new ChartSeries();
            series.setData(secondaryRecords);
            series.setTitle(strings[20]);
            series.showMarkers = true;
            series.markerSize = 3;
            series.markerShape = MarkerShape.Plus;
            series.setXLabel(strings[19]);
            series.setYLabel(strings[21]);
            chartPanel.getPlot().addSeries(series, -9999);

            series = new ChartSeries();
            series.setData(primaryRecords);
            series.setTitle(strings[20]);
            series.showMarkers = true;
            series.markerSize = 3;
            series.markerShape = MarkerShape.X;
            series.setXLabel(strings[19]);
            series.setYLabel(strings[21]);
            chartPanel.getPlot().addSeries(series, -9999);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            chartPanel.getPlot().getSettings().setLayer(LayerKind.Basemap);
            chartPanel.getPlot().redraw();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Reads one file in blocks of 2000 records into a reusable buffer, decodes each block, derives
     * computed fields and feeds both tallies. It updates the shared progress counters after each
     * block.
     */
    protected void processFile(SegyFile df) {
        int breakFlag = AppContext2.breakFlag;

        try {

            Dataset2 records = new Dataset2();
            // The session applies its schema to the dataset before any record is decoded into it.
            this.appContext.session.applySchema(records.getSchema());
            int limit = 2000;
            // The data starts after a 3600-byte header; a record length of 240 gives a buffer of
            // 2000 × 240 = 480000 bytes.
            int headerLen = 3600, bytesPerRecord = df.getRecordLength(), usefulBytes = limit * bytesPerRecord;
            ByteBuffer recBB = Buffers.allocate(0, usefulBytes);
            // Using the file format's byte order lets decodeRecord read multi-byte values as the
            // file stores them.
            recBB.order(df.getFormat().byteOrder);

            RandomAccessFile raf = new RandomAccessFile(df.getPath(), "r");
            long recordsSoFar = primaryTally.getCount() + secondaryTally.getCount();

            int firstRecord = 0, lastRecord = firstRecord + limit - 1, targetRecords = df.getRecordCount();

            // The record limit only bounds where a block may start; with a limit of 3000 and 5000
            // records, blocks start at 0 and 2000, and the second reads records 2000–3999.
            targetRecords = Math.min(targetRecords, recordLimit);

            while (firstRecord < targetRecords && recordsSoFar < 100000) {
                // The clamp uses the file's real record count; for 5000 records the blocks are
                // 0–1999, 2000–3999 and 4000–4999.
                lastRecord = Math.min(lastRecord, df.getRecordCount() - 1);
                int records2Read = lastRecord - firstRecord + 1;
                // Clears the previous block's records, so each tally call sees only the current
                // block.
                records.reset(false);
                if (records2Read < 1) {
                } else {

                    // The offset is computed in long so large files don't overflow int: a first
                    // record of 4000 at 240 bytes gives 3600 + 960000 = 963600.
                    raf.seek(headerLen + ((long) firstRecord * (long) bytesPerRecord));

                    int bytes2Read = records2Read * df.getRecordLength();

                    raf.read(recBB.array(), 0, bytes2Read);

                    for (int i = 0; i < records2Read; i = i + 1 | 0) {
                        Channel2 record = records.addRecord();
                        int offset = i * df.getRecordLength();
                        // Each record is decoded from its own slice of the buffer, starting at i
                        // times the record length.
                        this.appContext.session.decodeRecord(recBB, offset, record.getData());
                        if (breakFlag != 0)
                            break;
                    }
                    // Both calls derive a field from the same source name; they differ in the
                    // target name and the last argument.
                    Calculator.compute(records, strings[1], strings[2], 0, 1, 0);

                    Calculator.compute(records, strings[1], strings[0], 0, 1, 1);

                    primaryTally.tally(records);
                    secondaryTally.tally(records);
                    // Refreshing the combined count lets the while condition stop the file once
                    // the tallies reach 100000.
                    recordsSoFar = primaryTally.getCount() + secondaryTally.getCount();
                }
                processedCount += (long) records.getRecordCount();
                // Progress is in tenths of a percent: 50000 processed out of 200000 gives 250.
                double percent = (((double) processedCount) * 1000) / (double) totalCount;
                this.progressBar.setValue((int) (percent));
                // Runs from the button handler on the event thread, so an immediate repaint is
                // needed for the bar to move during the loop.
                progressBar.paintImmediately(0, 0, 1000, 40);
                firstRecord += limit;
                lastRecord = firstRecord + limit - 1;
                if (breakFlag != 0)
                    break;
            }
            raf.close();

            System.gc();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Opens the selected file and shows it in the detail panel; events from other sources, and
     * those fired while the combo is empty, are ignored.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            if (e.getSource() != fileCombo) {
                return;
            }
            if (fileCombo.getItemCount() < 1)
                return;
            String source = (String) fileCombo.getSelectedItem();
            SegyFile df = new SegyFile();
            df.open(source);
            fileDetailPanel.setTrack(df);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void onChanged(Object emitter, Object ctx) {
        try {
            checkReady();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void deactivate() {
    }

    @Override
    public ChangeDispatcher getChangeDispatcher() {
        return changeDispatcher;
    }

    /**
     * Returns true only when the session has data, reports ready, and no break flag is set.
     * Missing data turns both labels red; every other failure leaves a red status message.
     */
    @Override
    public boolean checkReady() {
        try {
                this.statusLabel.setText("");
                if (!this.appContext.session.hasData()) {
                    this.detailLabel.setForeground(Color.red);
                    this.detailLabel.setText(strings[18]);
                    this.statusLabel.setForeground(Color.red);
                    this.statusLabel.setText(strings[18]);
                    return false;
                } 
                this.detailLabel.setText(" ");
                if (this.appContext.session.isReady()) {
                    this.statusLabel.setForeground(Color.blue);
                    this.statusLabel.setText(strings[17]);
                    // A ready session with a non-zero break flag falls through to the red message
                    // and returns false.
                    if (AppContext2.breakFlag == 0)
                        return true;
                }
                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(strings[16]);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    public void activate() {
    }

    @Override
    public void refresh() {
        try {
            checkReady();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The load button refills the file combo, the run button starts an analysis, and every other
     * source is ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == loadButton) {
                this.populateFileList();
                return;
            }

            if (e.getSource() != runButton) {
                return;
            }
            this.runAnalysis();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
