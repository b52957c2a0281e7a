/*
 * Shows a split pane: export controls, sliders, layout choices and the trace table on the left, a
 * chart on the right. The constructor makes this object the export panel's renderer, session
 * source, settings and data sink. It gives the panel a FrameProcessor with no flow, so frames pass
 * through unchanged, and runs attachListeners and refreshState only after every collaborator and
 * slider limit is set. Events from the global Dispatcher are fired again through notifier with
 * this view as source. update fills the header combos, apply sorts a frame by the chosen headers,
 * and accept refits the chart.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSplitPane;

// Frame view of the session with its shot image export: the export panel, its time window sliders, the trace layout
// (uniform, or by two trace headers), the table of the last frame's traces, and a chart of the frame last exported.
public class FrameRenderer extends JSplitPane implements SessionSource, SessionSettings, DataSink, ChangeListener4 {
    protected final Chart chart = new Chart();
    protected final ShotExportPanel export = new ShotExportPanel();
    protected final ChangeDispatcher notifier = new ChangeDispatcher();
    protected final JCheckBox uniformBox = new JCheckBox();
    protected final JComboBox<String> primaryCombo = new JComboBox<>();
    protected final JComboBox<String> secondaryCombo = new JComboBox<>();
    protected OverlayPanel overlay;

    public FrameRenderer() {
        super(HORIZONTAL_SPLIT);
        BoxPanel controls = new BoxPanel(Orientation.Vertical, 3, null);
        // These assignments must all come before attachListeners and refreshState, which run at
        // the end of the constructor.
        export.renderer = this;
        export.sessionSource = this;
        export.sessionSettings = this;
        export.dataSink = this;
        export.stateSource = new StateSource();
        export.frameProcessor = new FrameProcessor(null);
        export.statsCollector = new StatsCollector();
        export.recorder = new ScrollableTablePanel();
        export.startColor = new RangeSlider("", "");
        // The start slider spans 0 to 1000 and the end slider 0 to 4000.
        export.startColor.setLimits(0, 1000);
        export.endColor = new RangeSlider("", "");
        export.endColor.setLimits(0, 4000);
        controls.addComponent(export, 0);
        controls.addComponent(export.startColor, 0);
        controls.addComponent(export.endColor, 0);
        controls.addComponent(uniformBox, 0);
        controls.addComponent(primaryCombo, 0);
        controls.addComponent(secondaryCombo, 0);
        controls.addComponent(export.recorder, 10);
        controls.setPreferredSize(new java.awt.Dimension(300, 500));
        chart.getLayer().setKind(LayerKind.Inverted);
        chart.setPreferredSize(new java.awt.Dimension(500, 500));
        setLeftComponent(controls);
        setRightComponent(chart);
        export.attachListeners();
        export.refreshState();
        Dispatcher.getInstance().addListener(this);
    }

    public void setOverlay(OverlayPanel overlay) {
        this.overlay = overlay;
        // The chart is cleared before the overlay is added at index 0.
        chart.clear();
        chart.addLayer(overlay, 0);
    }

    @Override
    public void handleEvent(ChangeEvent2 event, Object source, Object data) {
        // Forwards the event with this view as its source; the data argument is dropped.
        notifier.fire(this, event);
    }

    @Override
    public ChangeDispatcher getChangeNotifier() {
        return notifier;
    }

    @Override
    public boolean isLoaded() {
        DataTable table = AppContext3.getInstance().getDataTable();
        // A session counts as loaded only when the context's data table exists and has at least
        // one row.
        return table != null && table.getRowCount() > 0;
    }

    @Override
    public boolean isUniformSpacing() {
        return uniformBox.isSelected();
    }

    @Override
    public String getPrimaryHeader() {
        return (String) primaryCombo.getSelectedItem();
    }

    @Override
    public String getSecondaryHeader() {
        return (String) secondaryCombo.getSelectedItem();
    }

    // Offers the frame's header columns (the frame's column schema) as layout headers.
    @Override
    public void update(Object headers) {
        Settings4 columns = (Settings4) headers;
        // Compares only the number of columns with the number of items. A new schema with the same
        // count but other names keeps the old items.
        if (columns.size() == primaryCombo.getItemCount()) return;
        primaryCombo.removeAllItems();
        secondaryCombo.removeAllItems();
        for (int c = 0; c < columns.size(); c++) {
            primaryCombo.addItem(columns.get(c).name);
            secondaryCombo.addItem(columns.get(c).name);
        }
    }

    // Orders the frame's traces by the primary, then the secondary header.
    @Override
    public void apply(FrameData frame) {
        Settings4 columns = frame.getColumns();
        int first = primaryCombo.getSelectedIndex(), second = secondaryCombo.getSelectedIndex();
        // With no valid primary selection the frame is left as it is. An invalid secondary falls
        // back to the primary: primary 2 with secondary -1 sorts by column 2 twice.
        if (first < 0 || first >= columns.size()) return;
        if (second < 0 || second >= columns.size()) second = first;
        SettingsEntry a = columns.get(first), b = columns.get(second);
        frame.arrange(0, a.section, a.name, b.section, b.name);
    }

    // Shows the frame exported (drawn by the overlay) fitted in the chart.
    @Override
    public void accept(FrameData frame) {
        // The frame argument is not read; the chart refits and redraws whatever its overlay layer
        // draws.
        chart.fit();
        chart.repaint();
    }
}
