import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JComboBox;

// The surface widget: the cross section of a layered model of the session (its layers' elevations and
// velocities at the points of its point table) along the line from the first to the last point.
public class SurfaceData extends BoxPanel implements ActionListener {
    public static int guard;

    public final Model model = new Model();
    protected final LayeredSurface section = new LayeredSurface(this);
    protected final ChartPanel chartPanel = new ChartPanel(true);
    protected final JComboBox<String> modelBox = new JComboBox<>();

    public SurfaceData() {
        super(Orientation.Vertical, 3, null);
        for (String name : Dataset.listNames()) {
            modelBox.addItem(name);
        }
        modelBox.addActionListener(this);
        addComponent(modelBox, 0);
        addComponent(chartPanel, 10);
        chartPanel.getChart().addLayer(section, section.fillLayer);
        show(modelBox.getItemCount() > 0 ? modelBox.getItemAt(0) : null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        show((String) modelBox.getSelectedItem());
    }

    protected void show(String name) {
        try {
            if (name == null) {
                return;
            }
            model.dataset = new Dataset(name);
            DataTable points = model.dataset.getFirstTable();
            int last = points.getRowCount() - 1;
            if (last > 0 && points.getColumnCount() > 1) {
                section.setRange(points.getDouble(0, 0), points.getDouble(0, 1), points.getDouble(last, 0),
                        points.getDouble(last, 1));
            }
            chartPanel.getChart().fit();
            chartPanel.getChart().refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // The layered model in its own frame (here the frame of the points: no origin shift, no rotation).
    // Surface n is the top of layer n; values between the points are weighted by inverse squared distance.
    public static class Model {
        public Dataset dataset;

        public int getLayerCount() {
            return dataset == null ? 0 : dataset.getLayerCount() - 1;
        }

        public float getValue(double x, double y, int layer) {
            return interpolate(x, y, dataset.getColumnName(layer, ColumnKind.Velocity));
        }

        public float getHeight(double x, double y, int layer) {
            return interpolate(x, y, dataset.getColumnName(layer, ColumnKind.Elevation));
        }

        protected float interpolate(double x, double y, String column) {
            DataTable table = dataset.getFirstTable();
            int col = table.getColumnIndex(column);
            double sum = 0.0, weights = 0.0;
            for (int row = 0; col >= 0 && row < table.getRowCount(); row++) {
                if (!table.hasValue(row, col)) {
                    continue;
                }
                double dx = table.getDouble(row, 0) - x, dy = table.getDouble(row, 1) - y;
                double d2 = dx * dx + dy * dy;
                if (d2 < 1e-12) {
                    return (float) table.getDouble(row, col);
                }
                sum += table.getDouble(row, col) / d2;
                weights += 1.0 / d2;
            }
            return weights > 0 ? (float) (sum / weights) : 0f;
        }

        public double getOriginX() {
            return 0.0;
        }

        public double getOriginY() {
            return 0.0;
        }

        public boolean isRotated() {
            return false;
        }

        public double getRotation() {
            return 0.0;
        }

        public double getOffsetX() {
            return 0.0;
        }

        public double getOffsetY() {
            return 0.0;
        }
    }
}
