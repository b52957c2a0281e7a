/*
 * Groups the parts of a trace view as public fields and changes their visibility together. The
 * parts are a footer, legend, page grid, status label, selection tool, overlay and text layers,
 * and header and toolbar charts. The constructor creates most of them, but header, toolbar and
 * axis are left unassigned and canvas is set to null. header and toolbar must be assigned before
 * hideAll or setPanelsVisible is called, because both methods call setVisible on them. attach
 * passes one Dataset2 to the grid, legend, overlay and text layer, and keeps it for getSession.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * View panel holding the chart, legend, grid, status label and footer components,
 * and controlling their visibility.
 */
public class TraceViewPanel2 {
    public Footer footer;
    public ViewTransform axis;
    public Chart header;
    public Chart toolbar;
    public PagePanel grid;
    public LegendPanel legend;
    public JLabel statusLabel;
    public JComponent canvas;
    public RectangleSelectionTool cursor;
    public HeaderType traceHeader;
    public String title;
    public String subtitle;
    public int pageCount;
    public int rowCount;
    public int columnCount;

    public OverlayPanel zoomState;
    public TextLayer panState;
    public GridPainter selectionState;
    protected Dataset2 session;


    public Axis settings;
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // Each character is XORed with a five-value repeating key
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public TraceViewPanel2() {
        boolean w = MainWindow.flag;
        this.footer = new Footer();
        
        this.legend = new LegendPanel();
        this.grid = new PagePanel();
        this.statusLabel = new JLabel(strings[1],JLabel.CENTER);
        // Stays null until a caller assigns a component. Neither visibility method touches it.
        this.canvas = null;
        this.cursor = new RectangleSelectionTool();
        this.traceHeader = HeaderType.TraceHeader;
        this.title = strings[2];
        this.subtitle = strings[0];
        // Page, row and column counts all start at zero.
        this.pageCount = 0;
        this.rowCount = 0;
        this.columnCount = 0;
        this.zoomState = new OverlayPanel();
        this.panState = new TextLayer();
        this.selectionState = new GridPainter();
        this.settings = new Axis();
        if (w) {
            AppContext3.GUARD_FLAG++;
        }
    }

    /**
     * Attaches the given view model to this panel and its sub-panels.
     */
    public void attach(Dataset2 view) {
        try {
            // Stored before the sub-panels are attached. If one attach throws, the session is
            // still set but the later sub-panels stay unattached.
            session = view;
            grid.attach(view);
            legend.attach(view);
            zoomState.attach(view);
            panState.attach(view);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /** Gets the attached view model. */
    public Dataset2 getSession() {
        return session;
    }

    /** Hides all panels. */
    public void hideAll() {
        // Hides six parts, leaving canvas and cursor as they were. A null header or toolbar throws
        // NullPointerException here.
        header.setVisible(false);
        statusLabel.setVisible(false);
        grid.setVisible(false);
        legend.setVisible(false);
        toolbar.setVisible(false);
        footer.setVisible(false);
    }

    /**
     * Sets visibility of the panels from the given flags.
     */
    public void setPanelsVisible(boolean visible, int numdefaultSeries,
    		boolean showLegend, boolean showBody, boolean showFooter, boolean showHeader) {
        boolean y = MainWindow.flag;

        header.setVisible(visible);
        // The status label follows showHeader, while the header chart itself follows only the
        // master visible flag.
        statusLabel.setVisible(visible && showHeader);
        grid.setVisible(visible && showBody);
        // Shown only when at least one series exists. For example, numdefaultSeries 0 hides the
        // legend even when visible and showLegend are both true.
        legend.setVisible(visible && showLegend && numdefaultSeries>=1);
        // The toolbar has no flag of its own and follows the master visible flag alone.
        toolbar.setVisible(visible);
        footer.setVisible(visible && showFooter);

        if (AppContext3.GUARD_FLAG != 0) MainWindow.flag = !y;
    }
}
