/*
 * Builds the document window from a DocumentView and a TraceViewPanel2, set in border layouts and
 * split side by side, and passes data and display settings to both. The constructor fills the
 * chart slots of the view and the trace view, wires their layers and tools, places the parts and
 * then lays out the pages. setAxes reruns that layout. attach sends one dataset to the pages, the
 * side chart and the trace view, and setSampleCount pushes a sample count into every page and
 * redraws.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

// The document window: its DocumentView (title, time grid, pages side by side or stacked, side chart with the
// rectangle tool, footer) beside its trace view (TraceViewPanel2: status, chart of the frame, legend, footer).
public class MainWindow extends JPanel {
    public static boolean flag;
    /**
     * 1 lays pages side by side and any other value stacks them; it starts at 0, so pages open
     * stacked.
     */
    public int orientation;
    public boolean ready;
    public boolean busy;
    public int gridLevel;
    public int xAxis;
    public int yAxis;
    public final DocumentView view;
    public final TraceViewPanel2 traceView = new TraceViewPanel2();
    protected final JPanel pagePanel = new JPanel();
    protected final JLabel xLabel = new JLabel();
    protected final JLabel yLabel = new JLabel();

    public MainWindow(int gridLevel) {
        super(new BorderLayout());
        this.gridLevel = gridLevel;
        // The view is made first, as every later step fills or reads its fields.
        view = new DocumentView(this);
        view.toolBar = new Chart();
        view.sidebar = new Chart();
        view.ruler = new ViewTransform();
        view.footer.add(xLabel);
        view.footer.add(yLabel);
        JPanel document = new JPanel(new BorderLayout());
        document.add(view.titleLabel, BorderLayout.NORTH);
        document.add(view.grid, BorderLayout.WEST);
        document.add(pagePanel, BorderLayout.CENTER);
        document.add(view.footer, BorderLayout.SOUTH);
        document.add(view.sidebar, BorderLayout.EAST);
        view.sidebar.setPreferredSize(new Dimension(200, 200));
        view.sidebar.addTool(view.toolbox);
        traceView.header = new Chart();
        traceView.toolbar = new Chart();
        // The trace axis is the header chart's own layer, set to Inverted so time grows downward.
        traceView.axis = traceView.header.getLayer();
        traceView.axis.setKind(LayerKind.Inverted);
        traceView.header.addLayer(traceView.selectionState, 0);
        traceView.header.addLayer(traceView.zoomState, 1);
        traceView.header.addTool(traceView.cursor);
        traceView.legend.setPreferredSize(new Dimension(60, 200));
        JPanel traces = new JPanel(new BorderLayout());
        traces.add(traceView.statusLabel, BorderLayout.NORTH);
        traces.add(traceView.header, BorderLayout.CENTER);
        traces.add(traceView.legend, BorderLayout.EAST);
        traces.add(traceView.footer, BorderLayout.SOUTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, document, traces), BorderLayout.CENTER);
        layoutPages();
    }

    // Pages side by side (orientation 1) or stacked (0).
    protected void layoutPages() {
        // Clearing first keeps reruns from adding the pages twice; only the first visiblePages
        // pages are shown.
        pagePanel.removeAll();
        pagePanel.setLayout(orientation == 1 ? new GridLayout(1, 0) : new GridLayout(0, 1));
        for (int i = 0; i < view.pages.size() && i < view.visiblePages; i++) {
            pagePanel.add(view.pages.get(i));
        }
        view.setShown(true);
        traceView.setPanelsVisible(true, 1, true, false, true, true);
        revalidate();
    }

    public void setAxes(int xAxis, int yAxis) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        layoutPages();
    }

    public void setAxisLabels(int xAxis, int yAxis, String xLabel, String yLabel) {
        this.xLabel.setText(xLabel);
        this.yLabel.setText(yLabel);
    }

    // Samples drawn per trace on each page (0: all).
    public void setSampleCount(int count) {
        for (PagePanel page : view.pages) {
            page.sampleCount = count;
        }
        view.refresh();
    }

    // Shows the dataset on the pages, in the side chart and (a frame) in the trace view.
    public void attach(Dataset2 data) {
        view.attachContext(data);
        // The side chart is cleared so it holds only this dataset, then fitted to it.
        view.sidebar.clear();
        view.sidebar.addLayer(data, 0);
        view.sidebar.fit();
        view.refresh();
        traceView.attach(data);
        // Only frame data gets the zoom state; the header is refitted in every case.
        if (data instanceof FrameData) {
            traceView.zoomState.setData((FrameData) data);
        }
        traceView.header.fit();
    }
}
