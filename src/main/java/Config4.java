import java.util.ArrayList;
import java.util.Arrays;

// A grid of values over the survey area, shown as a map layer. It can be fitted to scattered samples by
// inverse-distance weighting and evaluated anywhere.
public class Config4 extends FloatGrid {
    public static int guard;
    public static int debugMode;
    public static int mode;

    public boolean enabled = true;
    // samples as {x, y, value, weight}
    protected final ArrayList<double[]> samples = new ArrayList<>();
    protected int power = 2;

    public Config4(int rows, int columns, double originX, double originY, double cellWidth, double cellHeight)
            throws Exception {
        super(new float[rows][columns]);
        setOffset(originX, originY);
        setSpacing(cellWidth, cellHeight);
    }

    public float[][] getValues() {
        rangeDirty = true;
        return values;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return colCount;
    }

    // The first index of the values runs along x, the second along y (as FloatGrid paints them).
    public double getX(int i, int j) {
        return originX + i * cellWidth;
    }

    public double getY(int i, int j) {
        return originY + j * cellHeight;
    }

    // Bounds of the first index (GridBuilder's columns) and of the second (its rows).
    public int getMinColumn() {
        return 0;
    }

    public int getMaxColumn() {
        return rowCount - 1;
    }

    public int getMinRow() {
        return 0;
    }

    public int getMaxRow() {
        return colCount - 1;
    }

    public void clear() {
        samples.clear();
    }

    public void initialize() {
        samples.clear();
        for (float[] row : values) {
            Arrays.fill(row, 0f);
        }
        rangeDirty = true;
    }

    public void addPoint(double x, double y, float value, float weight) {
        samples.add(new double[] {x, y, value, weight});
    }

    public void addSample(double x, double y, float value, float weight) {
        addPoint(x, y, value, weight);
    }

    // Sets the power of the inverse distance used to weight the samples.
    public void setMode(int power) {
        this.power = power;
    }

    // Fits the grid values to the samples.
    public void solve(int power) {
        this.power = power;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                values[i][j] = valueAt(getX(i, j), getY(i, j));
            }
        }
        rangeDirty = true;
    }

    // The samples' inverse-distance weighted value at (x, y); without samples the value of the nearest node.
    public float valueAt(double x, double y) {
        if (samples.isEmpty()) {
            int i = (int) Math.round((x - originX) / cellWidth);
            int j = (int) Math.round((y - originY) / cellHeight);
            return values[Math.max(0, Math.min(rowCount - 1, i))][Math.max(0, Math.min(colCount - 1, j))];
        }
        double sum = 0, weights = 0;
        for (double[] s : samples) {
            double d2 = (s[0] - x) * (s[0] - x) + (s[1] - y) * (s[1] - y);
            if (d2 == 0) {
                return (float) s[2];
            }
            double w = s[3] / Math.pow(d2, 0.5 * power);
            sum += w * s[2];
            weights += w;
        }
        return weights > 0 ? (float) (sum / weights) : 0f;
    }

    public float evaluate(double x, double y) {
        return valueAt(x, y);
    }
}
