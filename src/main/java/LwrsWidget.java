/*
 * Builds a horizontal split pane: the left side is a card deck holding a profile view, a parameter
 * form, a sequence view and a pick-control panel, and the right side is a tab set of summary,
 * status chart, detail and sample panels. Typing values into the form and pressing submit copies
 * them into the model parameters of a compute job, which goes to the application context together
 * with the shared session. Session events and profile-view changes push the current profile into
 * every right-side panel. A click on the status chart passes through a lazily created selection
 * listener, which picks the nearest sample and switches to the summary tab.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LwrsWidget extends JSplitPane implements ItemListener, ChangeListener3, ChangeListener4, ActionListener, ChangeListener, EventHandler {
    protected SettingsStore settings;
    protected ProfileView profileView;
    protected CardTabbedPanel panelDeck;
    protected SequenceView sequenceView;
    /**
     * Shared session taken from the sequence view; the detail and sample panels and each submitted
     * job all receive this same instance.
     */
    protected DataSource2 session;
    protected JTabbedPane tabs;
    protected PickControlPanel pickControl;
    protected FormLayout inputPanel;
    protected JTextField minPeriodField;
    protected JTextField maxPeriodField;
    protected JTextField stepsField;
    protected JTextField minSizeField;
    protected JTextField maxSizeField;
    protected JTextField rateField;
    protected JTextField lowerBoundField;
    protected JTextField upperBoundField;
    protected JTextField fractionField;
    protected JButton submitButton;
    protected SummaryPanel summaryPanel;
    protected DetailPanel detailPanel;
    /**
     * Replaced with a fresh list in createTabs, so the list built in the constructor is never
     * filled.
     */
    protected ArrayList<SamplePanel> samplePanels;
    protected JButton refreshButton;
    protected ChartPanel statusPanel;
    protected JLabel messageLabel;
    /**
     * Null until the first updateDisplay call, which creates it once and registers this widget on
     * it; onChanged matches events against it by identity.
     */
    protected MousePressListener selection;

    /**
     * Filled by the static initializer with 36 entries; getSubtitle and getCategory both read slot
     * 1, which also titles the sequence view.
     */
    private static final String[] STRINGS;

    @Override
    public String getTitle() {
        return STRINGS[29];
    }

    @Override
    public String getSubtitle() {
        return STRINGS[1];
    }

    @Override
    public String getCategory() {
        return STRINGS[1];
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Any exception from the profile view is printed and turned into null, so every caller must
     * handle a null profile; submitRequest and updateDisplay test for it.
     */
    public DataSource currentProfile() {
        try {
            return this.profileView.getProfile();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The argument 1 is JSplitPane.HORIZONTAL_SPLIT, which places the two components side by side.
     */
    public LwrsWidget() {
        super(1);
        this.settings = new SettingsStore();
        this.panelDeck = new CardTabbedPanel();
        this.tabs = new JTabbedPane();
        // All form fields are created before createProfilePanel runs, because createInputForm
        // places these same instances into the form.
        this.minPeriodField = new JTextField(STRINGS[34]);
        this.maxPeriodField = new JTextField(STRINGS[30]);
        this.stepsField = new JTextField(STRINGS[31]);
        this.minSizeField = new JTextField("");
        this.maxSizeField = new JTextField(STRINGS[32]);
        this.rateField = new JTextField("");
        this.lowerBoundField = new JTextField(STRINGS[33]);
        this.upperBoundField = new JTextField(STRINGS[34]);
        this.fractionField = new JTextField(STRINGS[35]);
        this.samplePanels = new ArrayList<>();
        // Alignment 2 is SwingConstants.LEFT.
        this.messageLabel = new JLabel("", 2);
        try {
            // The left side must be built first: it sets the session field, which createTabs then
            // passes to the detail and sample panels.
            setLeftComponent(createProfilePanel());
            setRightComponent(createTabs());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected JComponent createProfilePanel() {
        try {
            // The profile view gets this widget as its listener, so its changes reach onChanged.
            this.profileView = new ProfileView(false, this, 0);
            this.panelDeck.addTab(PanelKey.Profile, this.profileView, STRINGS[0]);
            this.sequenceView = new SequenceView(STRINGS[1], ProcessState.Interactive);
            this.session = this.sequenceView.getSession();
            // Registering here routes session events to handleEvent, where a recompute refreshes
            // all panels.
            this.session.addListener(this);
            this.panelDeck.addTab(PanelKey.Diagram, createDiagramPanel(), STRINGS[4]);
            this.panelDeck.addTab(PanelKey.Sequence, this.sequenceView, STRINGS[3]);
            this.pickControl = new PickControlPanel();
            this.panelDeck.addTab(PanelKey.PickControl, this.pickControl, STRINGS[2]);
            return this.panelDeck;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    protected JComponent createTabs() {
        boolean stop = SettingsStore.stopLoops;
        try {
            // Tab order fixes the indices that other methods rely on: summary is 0
            // (selectNearestSample jumps there), the status chart box is 1 (stateChanged refreshes
            // on it), detail is 2, and the sample panels start at 3.
            this.tabs.addChangeListener(this);
            this.summaryPanel = new SummaryPanel(null);
            this.tabs.addTab(STRINGS[26], this.summaryPanel);
            BoxPanel box = BoxPanel.create(3, null);
            BoxPanel row = box.addRow(3, null, 0);
            this.refreshButton = row.addButton(STRINGS[28], this, 0);
            row.addComponent(this.messageLabel, 10);
            this.statusPanel = new ChartPanel(false);
            box.addComponent(this.statusPanel, 10);
            this.tabs.addTab(STRINGS[27], box);
            this.detailPanel = new DetailPanel(this.settings, null, this.session);
            this.tabs.addTab(STRINGS[24], this.detailPanel);
            this.samplePanels = new ArrayList<>();
            int i = 1;
            // Adds sample panels with titles numbered 1, 2 and 3; with SettingsStore.stopLoops
            // set, it stops after the first one.
            while (true) {
                this.samplePanels.add(new SamplePanel(this.settings, null, this.session));
                // Index i - 1 is the panel just added, since the list starts empty and i starts at
                // 1.
                this.tabs.addTab(STRINGS[25] + Integer.toString(i), this.samplePanels.get(i - 1));
                i++;
                if (!stop) {
                    if (i > 3) {
                        break;
                    }
                } else {
                    break;
                }
            }
            return this.tabs;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    protected JComponent createDiagramPanel() {
        try {
            BoxPanel box = BoxPanel.create(4, null);
            box.addComponent(createInputForm(), 0);
            JLabel warn = new JLabel(STRINGS[23]);
            warn.setBorder(BorderFactory.createRaisedBevelBorder());
            warn.setBackground(Color.yellow);
            box.addComponent(warn, 0);
            // The submit button is kept in a field so that actionPerformed can tell it apart from
            // the refresh button by identity.
            this.submitButton = box.addButton(STRINGS[22], this, 0);
            box.addGap(10);
            return box;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    protected JComponent createInputForm() {
        try {
            FormLayout form = new FormLayout(0, STRINGS[13]);
            // Each rowN counter runs one ahead of the row index passed to addRow, so the nine
            // fields land in rows 0 through 8 in the order written.
            int row = 0 + 1;
            form.addRow(0, new JLabel(STRINGS[9]), this.minPeriodField);
            int row2 = row + 1;
            form.addRow(row, new JLabel(STRINGS[12]), this.maxPeriodField);
            int row3 = row2 + 1;
            form.addRow(row2, new JLabel(STRINGS[8]), this.stepsField);
            int row4 = row3 + 1;
            form.addRow(row3, new JLabel(STRINGS[15]), this.minSizeField);
            int row5 = row4 + 1;
            form.addRow(row4, new JLabel(STRINGS[16]), this.maxSizeField);
            int row6 = row5 + 1;
            form.addRow(row5, new JLabel(STRINGS[11]), this.rateField);
            int row7 = row6 + 1;
            form.addRow(row6, new JLabel(STRINGS[7]), this.fractionField);
            int row8 = row7 + 1;
            form.addRow(row7, new JLabel(STRINGS[14]), this.lowerBoundField);
            form.addRow(row8, new JLabel(STRINGS[10]), this.upperBoundField);
            return form;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * Fills cfg from the nine form fields and turns off its automatic range. Each parse call takes
     * a field and three numbers; for the second field of each pair, the middle number is the first
     * parsed value plus 100. If the minimum period parses to 1000, the maximum-period call gets
     * 1100 there. A parse or setter exception is logged and stops the method, leaving cfg partly
     * updated.
     */
    protected void applyInputs(ModelParams cfg) {
        try {
            cfg.autoRange = false;
            // The local named upper holds the value of the lower-bound field; it is the first
            // argument to setLimits.
            double upper = NumberParser.parseDouble(this.lowerBoundField, 0.0d, 0.0d, 25000.0d);
            cfg.setLimits(upper, NumberParser.parseDouble(this.upperBoundField, 0.0d, 100.0d + upper, 30000.0d));
            double pMin = NumberParser.parseDouble(this.minPeriodField, 1000.0d, 10.0d, 25000.0d);
            double pMax = NumberParser.parseDouble(this.maxPeriodField, 7000.0d, 100.0d + pMin, 30000.0d);
            int n = NumberParser.parseInt(this.stepsField, 50, 20, 200);
            cfg.setPeriodRange(pMin, pMax);
            cfg.setSteps(n);
            double sMin = NumberParser.parseDouble(this.minSizeField, 100.0d, 0.0d, 3000.0d);
            double sMax = NumberParser.parseDouble(this.maxSizeField, 2000.0d, 100.0d + sMin, 100000.0d);
            double rate = NumberParser.parseDouble(this.rateField, 8.0d, 1.0d, 32.0d);
            cfg.setSizeRange(sMin, sMax);
            cfg.setRate(rate);
            cfg.setFraction(NumberParser.parseDouble(this.fractionField, 25.0d, 5.0d, 200.0d));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override // javax.swing.event.ChangeListener
    public void stateChanged(ChangeEvent cevt) {
        try {
            // Prints the selected index to standard output on every tab change.
            System.out.println(STRINGS[17] + this.tabs.getSelectedIndex());
            // Index 1 is the status chart tab, so the chart is rebuilt each time that tab is
            // shown.
            if (this.tabs.getSelectedIndex() == 1) {
                updateDisplay();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent e) {
        try {
            // Both buttons share this listener, so the event source is compared against each
            // button field.
            if (e.getSource() == this.submitButton) {
                submitRequest();
            } else if (e.getSource() == this.refreshButton) {
                updateDisplay();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Clears the chart and its listeners on every call, then rebuilds it only when a profile
     * exists, is ready and has at least one picked sample. Each failed check shows its own message
     * in red and refreshes an empty chart with an inverted layer. The early returns happen only
     * while SettingsStore.stopLoops is false.
     */
    public void updateDisplay() {
        boolean stop = SettingsStore.stopLoops;
        try {
            // A single space rather than an empty text, and red for the messages set below.
            this.messageLabel.setText(" ");
            this.messageLabel.setForeground(Color.red);
            DataSource dtst = currentProfile();
            this.statusPanel.setChartTitle(STRINGS[21]);
            Chart xyc = this.statusPanel.getChart();
            xyc.reset();
            xyc.clearSeries();
            xyc.clearListeners();
            // The listener is made only once and survives the clearListeners call above; it is
            // reattached to the chart after the data is added.
            if (this.selection == null) {
                this.selection = new MousePressListener(1);
                this.selection.addListener(this);
            }
            if (dtst == null) {
                this.messageLabel.setText(STRINGS[18]);
                if (!stop) {
                    xyc.getLayer().setKind(LayerKind.Inverted);
                    xyc.refresh();
                    return;
                }
            }
            if (!dtst.getState().isReady()) {
                this.messageLabel.setText(STRINGS[19]);
                if (!stop) {
                    xyc.getLayer().setKind(LayerKind.Inverted);
                    xyc.refresh();
                    return;
                }
            }
            if (dtst.getSamples().getPickedCount() < 1) {
                this.messageLabel.setText(STRINGS[20]);
                if (!stop) {
                    xyc.getLayer().setKind(LayerKind.Inverted);
                    xyc.refresh();
                    return;
                }
            }
            // The trace and the samples are added with the same second argument, -9999.
            xyc.addData(dtst.getTrace(), -9999);
            xyc.addData(dtst.getSamples(), -9999);
            xyc.addPickListener(this.selection);
            xyc.getLayer().setKind(LayerKind.Inverted);
            xyc.refresh();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Finds the sample whose position is closest to the clicked pixel x, treating samples with no
     * picks as 10 pixels farther away. With x = 200, an unpicked sample at 195 scores 15 and a
     * picked one at 210 scores 10, so the picked one wins. Strict < keeps the earliest sample on
     * ties. An empty list leaves index 0. The summary panel then selects that sample and tab 0 is
     * shown.
     */
    protected void selectNearestSample() {
        boolean stop = SettingsStore.stopLoops;
        try {
            DataSource dtst = currentProfile();
            SampleList sf = dtst.getSamples();
            int x = this.selection.pixelX;
            int closestIndex = 0;
            // Start value larger than any expected pixel distance, so the first sample always
            // replaces it.
            int closestDist = 100000;
            int i = 0;
            while (true) {
                if (i >= sf.getCount()) {
                    break;
                }
                Sample3 sam = sf.getSample(i);
                int dist = Math.abs(sam.position - x);
                // samples without picks are ranked slightly farther away
                if (sam.getPickCount() < 1) {
                    dist += 10;
                }
                if (dist < closestDist) {
                    closestDist = dist;
                    closestIndex = i;
                }
                i++;
                // With SettingsStore.stopLoops set, only sample 0 is compared.
                if (stop) {
                    break;
                }
            }
            this.summaryPanel.selectSample(closestIndex);
            this.tabs.setSelectedIndex(0);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Rejects a null or empty profile with an error dialog (message type 0 is
     * JOptionPane.ERROR_MESSAGE). Otherwise it copies the form values into the job's calculator,
     * prepares the shared session, attaches it as the job's converter and submits the job.
     */
    public void submitRequest() {
        try {
            HvaComputeTask job = new HvaComputeTask();
            job.input = currentProfile();
            if (job.input == null) {
                JOptionPane.showMessageDialog(null, STRINGS[5], "", 0);
                return;
            }
            if (job.input.getCount() < 1) {
                JOptionPane.showMessageDialog(null, STRINGS[6], "", 0);
                return;
            }
            applyInputs(job.calculator);
            // The session is prepared before it is attached, so the job receives it in its
            // prepared state.
            this.session.prepare();
            job.converter = this.session;
            AppContext3.getInstance().submit(job);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Calls currentProfile again for each panel instead of reusing one result, so each panel gets
     * whatever the profile view returns at that moment. With SettingsStore.stopLoops set, it
     * returns after the first sample panel.
     */
    public void refreshAll() {
        boolean stop = SettingsStore.stopLoops;
        try {
            this.summaryPanel.setProfile(currentProfile());
            this.detailPanel.setProfile(currentProfile());
            Iterator<SamplePanel> it = this.samplePanels.iterator();
            while (it.hasNext()) {
                SamplePanel p = it.next();
                p.setProfile(currentProfile());
                if (stop) {
                    return;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void handleEvent(ChangeEvent2 evtKind, Object o1, Object o2) {
        try {
            // Of the session event kinds, only a semblance recompute refreshes the panels; every
            // other kind is ignored.
            if (evtKind == ChangeEvent2.ProfileSemblanceRecomputed) {
                refreshAll();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The body is empty, so item events have no effect here.
     */
    @Override // java.awt.event.ItemListener
    public void itemStateChanged(ItemEvent e) {
    }

    /**
     * Routes change notifications by sender identity: the chart's selection listener leads to a
     * nearest-sample pick, and the profile view leads to a full panel refresh. Any other sender is
     * ignored.
     */
    public void onChanged(Object sender, Object key) {
        try {
            if (sender == this.selection) {
                selectNearestSample();
            } else if (sender == this.profileView) {
                refreshAll();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    static {
        // Fills a 36-slot table through a state loop. next starts at -1, so the default case runs
        // first and fills slot 0. Cases 0 to 33 then fill slots 1 to 34, and case 34 fills slot 35
        // and publishes the array.
        String[] grp = new String[36];
        int sid = 0;
        String s = "";
        int next = -1;
        decode:
        while (true) {
            // The state for this pass is read before s is transformed; the case below then stores
            // the result and sets s, the slot and the next state for the following pass.
            int current = next;
            char[] data = s.toCharArray();
            // XORs each char with a key chosen by its position modulo 5, cycling through 49, 81,
            // 12, 101 and 43, so the sixth char reuses the first key.
            for (int k = 0; k < data.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 43;
                        break;
                }
                data[k] = (char) (data[k] ^ key);
            }
            // Interning means equal entries share one String instance.
            String str = new String(data).intern();
            switch (current) {
                case 0:
                    grp[sid] = str;
                    sid = 2;
                    s = "";
                    next = 1;
                    continue;
                case 1:
                    grp[sid] = str;
                    sid = 3;
                    s = "";
                    next = 2;
                    continue;
                case 2:
                    grp[sid] = str;
                    sid = 4;
                    s = "";
                    next = 3;
                    continue;
                case 3:
                    grp[sid] = str;
                    sid = 5;
                    s = "";
                    next = 4;
                    continue;
                case 4:
                    grp[sid] = str;
                    sid = 6;
                    s = "";
                    next = 5;
                    continue;
                case 5:
                    grp[sid] = str;
                    sid = 7;
                    s = "";
                    next = 6;
                    continue;
                case 6:
                    grp[sid] = str;
                    sid = 8;
                    s = "";
                    next = 7;
                    continue;
                case 7:
                    grp[sid] = str;
                    sid = 9;
                    s = "";
                    next = 8;
                    continue;
                case 8:
                    grp[sid] = str;
                    sid = 10;
                    s = "";
                    next = 9;
                    continue;
                case 9:
                    grp[sid] = str;
                    sid = 11;
                    s = "";
                    next = 10;
                    continue;
                case 10:
                    grp[sid] = str;
                    sid = 12;
                    s = "";
                    next = 11;
                    continue;
                case 11:
                    grp[sid] = str;
                    sid = 13;
                    s = "";
                    next = 12;
                    continue;
                case 12:
                    grp[sid] = str;
                    sid = 14;
                    s = "";
                    next = 13;
                    continue;
                case 13:
                    grp[sid] = str;
                    sid = 15;
                    s = "";
                    next = 14;
                    continue;
                case 14:
                    grp[sid] = str;
                    sid = 16;
                    s = "";
                    next = 15;
                    continue;
                case 15:
                    grp[sid] = str;
                    sid = 17;
                    s = "";
                    next = 16;
                    continue;
                case 16:
                    grp[sid] = str;
                    sid = 18;
                    s = "";
                    next = 17;
                    continue;
                case 17:
                    grp[sid] = str;
                    sid = 19;
                    s = "";
                    next = 18;
                    continue;
                case 18:
                    grp[sid] = str;
                    sid = 20;
                    s = "";
                    next = 19;
                    continue;
                case 19:
                    grp[sid] = str;
                    sid = 21;
                    s = "";
                    next = 20;
                    continue;
                case 20:
                    grp[sid] = str;
                    sid = 22;
                    s = "";
                    next = 21;
                    continue;
                case 21:
                    grp[sid] = str;
                    sid = 23;
                    s = "";
                    next = 22;
                    continue;
                case 22:
                    grp[sid] = str;
                    sid = 24;
                    s = "";
                    next = 23;
                    continue;
                case 23:
                    grp[sid] = str;
                    sid = 25;
                    s = "";
                    next = 24;
                    continue;
                case 24:
                    grp[sid] = str;
                    sid = 26;
                    s = "";
                    next = 25;
                    continue;
                case 25:
                    grp[sid] = str;
                    sid = 27;
                    s = "";
                    next = 26;
                    continue;
                case 26:
                    grp[sid] = str;
                    sid = 28;
                    s = "";
                    next = 27;
                    continue;
                case 27:
                    grp[sid] = str;
                    sid = 29;
                    s = "";
                    next = 28;
                    continue;
                case 28:
                    grp[sid] = str;
                    sid = 30;
                    s = "";
                    next = 29;
                    continue;
                case 29:
                    grp[sid] = str;
                    sid = 31;
                    s = "";
                    next = 30;
                    continue;
                case 30:
                    grp[sid] = str;
                    sid = 32;
                    s = "";
                    next = 31;
                    continue;
                case 31:
                    grp[sid] = str;
                    sid = 33;
                    s = "";
                    next = 32;
                    continue;
                case 32:
                    grp[sid] = str;
                    sid = 34;
                    s = "";
                    next = 33;
                    continue;
                case 33:
                    grp[sid] = str;
                    sid = 35;
                    s = "";
                    next = 34;
                    continue;
                // Last state: STRINGS is assigned only here, after every slot has been written,
                // and the labeled break ends the loop.
                case 34:
                    grp[sid] = str;
                    STRINGS = grp;
                    break decode;
                // Reached only on the first pass, where next is -1; it fills slot 0 and moves into
                // state 0, which fills slot 1.
                default:
                    grp[sid] = str;
                    sid = 1;
                    s = "";
                    next = 0;
                    continue;
            }
        }
    }
}
