import java.awt.BorderLayout;
import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

// The document window: its DocumentView's title, time grid, pages (side by side or stacked) and footer.
public class MainWindow extends JPanel {
    public static boolean flag;
    public int orientation;
    public boolean ready;
    public boolean busy;
    public int gridLevel;
    public int xAxis;
    public int yAxis;
    public final DocumentView view;
    protected final JPanel pagePanel = new JPanel();
    protected final JLabel xLabel = new JLabel();
    protected final JLabel yLabel = new JLabel();

    public MainWindow(int gridLevel) {
        super(new BorderLayout());
        this.gridLevel = gridLevel;
        view = new DocumentView(this);
        view.toolBar = new Chart();
        view.sidebar = new Chart();
        view.ruler = new ViewTransform();
        view.footer.add(xLabel);
        view.footer.add(yLabel);
        add(view.titleLabel, BorderLayout.NORTH);
        add(view.grid, BorderLayout.WEST);
        add(pagePanel, BorderLayout.CENTER);
        add(view.footer, BorderLayout.SOUTH);
        layoutPages();
    }

    // Pages side by side (orientation 1) or stacked (0).
    protected void layoutPages() {
        pagePanel.removeAll();
        pagePanel.setLayout(orientation == 1 ? new GridLayout(1, 0) : new GridLayout(0, 1));
        for (int i = 0; i < view.pages.size(); i++) {
            pagePanel.add(view.pages.get(i));
        }
        view.setShown(true);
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

    public void attach(Dataset2 data) {
        view.attachContext(data);
        view.refresh();
    }
}
