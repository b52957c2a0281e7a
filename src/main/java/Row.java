import java.awt.Color;

// A profile line of a layered model: drawn on the map from its start to its end point; calculate() samples
// the model's layer elevations along it (from the nearest row of the point table).
public class Row implements Renderable {
    public static final int DRAW_ORDER = 1;
    public double startTime;
    public double startLevel;
    public double endTime;
    public double endLevel;
    // distance of each sample from the start (0..1 unless scaled), and each layer's elevation there
    public double[] distances = new double[0];
    public double[][] elevations = new double[0][];
    protected boolean changed = true;

    public void calculate(Dataset model, double x1, double y1, double x2, double y2, boolean scaled, double size) {
        startTime = x1;
        startLevel = y1;
        endTime = x2;
        endLevel = y2;
        int n = Math.max(2, (int) size);
        double length = scaled ? Math.hypot(x2 - x1, y2 - y1) : 1;
        DataTable points = model.getPointTable();
        distances = new double[n];
        elevations = new double[model.getLayerCount()][n];
        for (int i = 0; i < n; i++) {
            double f = i / (n - 1.0), x = x1 + f * (x2 - x1), y = y1 + f * (y2 - y1);
            distances[i] = f * length;
            int nearest = -1;
            double best = Double.MAX_VALUE;
            for (int row = 0; points.getColumnCount() > 1 && row < points.getRowCount(); row++) {
                double d = Math.hypot(points.getDouble(row, 0) - x, points.getDouble(row, 1) - y);
                if (d < best) {
                    best = d;
                    nearest = row;
                }
            }
            for (int layer = 0; layer < elevations.length; layer++) {
                int col = points.getColumnIndex(model.getColumnName(layer, ColumnKind.Elevation));
                elevations[layer][i] = nearest >= 0 && col >= 0 ? points.getDouble(nearest, col) : Double.NaN;
            }
        }
        changed = true;
    }

    @Override
    public boolean isActive(int id) {
        return changed;
    }

    @Override
    public void paint(PaintContext context, int id) {
        context.graphics.setColor(Color.RED);
        context.drawLine(startTime, startLevel, endTime, endLevel);
        changed = false;
    }

    @Override
    public void applyRange(Axis xAxis, Axis yAxis, int id) {
        xAxis.include(startTime);
        xAxis.include(endTime);
        yAxis.include(startLevel);
        yAxis.include(endLevel);
    }
}
