// 3-D full-waveform model: the forward model's volume, with an acoustic wave (Ricker source at the centre) run over
// the top slice by finite differences; snapshots of the wavefield and its energy are the map layers.
public class FwiModel extends ForwardModel {
    protected static final int STEPS = 20;
    protected float[][][] snapshots, energy;
    protected float[][] firstArrival;
    protected double dt, stride;

    public FwiModel(double dip, double range, double zStep, double cellSize, boolean create,
            boolean writePropagation, double maxSpeed) {
        super(dip, range, zStep, cellSize, create, writePropagation, maxSpeed);
    }

    @Override
    public void setVelocity(double top, double bottom) {
        super.setVelocity(top, bottom);
        snapshots = null;
    }

    public int getStepCount() { return STEPS; }
    public double getStartTime() { return 0.0; }
    public double getTimeStep() { simulate(); return dt * stride; }

    // second-order finite differences, time step at the stability limit of the fastest velocity
    protected void simulate() {
        if (snapshots != null) {
            return;
        }
        float[][][] vol = volume();
        double vmax = 1.0;
        for (float[][] a : vol) {
            for (float[] b : a) {
                vmax = Math.max(vmax, b[0]);
            }
        }
        dt = 0.5 * cellSize / vmax;
        stride = Math.max(1, (int) Math.ceil(Math.max(nx, ny) / (double) STEPS));
        double f = vmax / (10.0 * cellSize), t0 = 1.2 / f;
        float[][] prev = new float[nx][ny], cur = new float[nx][ny], next = new float[nx][ny], e = new float[nx][ny];
        snapshots = new float[STEPS][][];
        energy = new float[STEPS][][];
        firstArrival = new float[nx][ny];
        for (float[] row : firstArrival) {
            java.util.Arrays.fill(row, -1f);
        }
        int sx = nx / 2, sy = ny / 2, n = STEPS * (int) stride;
        for (int s = 0; s < n; s++) {
            for (int i = 1; i < nx - 1; i++) {
                for (int j = 1; j < ny - 1; j++) {
                    double c = vol[i][j][0] * dt / cellSize;
                    double lap = cur[i + 1][j] + cur[i - 1][j] + cur[i][j + 1] + cur[i][j - 1] - 4 * cur[i][j];
                    next[i][j] = (float) (2 * cur[i][j] - prev[i][j] + c * c * lap);
                }
            }
            double a = Math.PI * f * (s * dt - t0);
            next[sx][sy] += (float) ((1 - 2 * a * a) * Math.exp(-a * a));
            for (int i = 0; i < nx; i++) {
                for (int j = 0; j < ny; j++) {
                    e[i][j] += next[i][j] * next[i][j];
                }
            }
            float[][] tmp = prev;
            prev = cur;
            cur = next;
            next = tmp;
            if ((s + 1) % (int) stride == 0) {
                int k = (s + 1) / (int) stride - 1;
                snapshots[k] = copy(cur);
                energy[k] = copy(e);
            }
        }
    }

    protected static float[][] copy(float[][] a) {
        float[][] b = new float[a.length][];
        for (int i = 0; i < a.length; i++) {
            b[i] = a[i].clone();
        }
        return b;
    }

    protected Config4 layer(float[][] values) {
        try {
            Config4 grid = new Config4(nx, ny, originX, originY, cellSize, cellSize);
            float[][] v = grid.getValues();
            for (int i = 0; i < nx; i++) {
                System.arraycopy(values[i], 0, v[i], 0, ny);
            }
            return grid;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    protected int clampStep(int k) { return Math.max(0, Math.min(STEPS - 1, k)); }

    // velocities of the top slice
    public Config4 getBaseLayer() { return getIndexedMap(0); }

    // wavefield at a snapshot
    public Config4 getPrimaryLayer(int k) { simulate(); return layer(snapshots[clampStep(k)]); }

    // energy that has passed each node up to a snapshot
    public Config4 getSecondaryLayer(int k) { simulate(); return layer(energy[clampStep(k)]); }

    // time at which a node's accumulated energy first exceeds the level (-1 where it never does)
    public Config4 getThresholdLayer(float level) {
        simulate();
        float[][] t = new float[nx][ny];
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                t[i][j] = -1f;
                for (int k = 0; k < STEPS; k++) {
                    if (energy[k][i][j] > level) {
                        t[i][j] = (float) ((k + 1) * dt * stride);
                        break;
                    }
                }
            }
        }
        return layer(t);
    }

    // one row per row of the project's primary table: its id (column 0) in the blank-named key column that
    // ExportDialog2 looks up in the project's indexes, and the x, y, top velocity and travel time to the base of the
    // plan node nearest its position (the midpoint of its source, words 73/77, and receiver, 81/85; columns 0 and 1
    // where it has none)
    public ColumnTable2 getCatalog() {
        ColumnTable2 table = new ColumnTable2();
        int ck = table.addColumn("", ColumnType.Double), cx = table.addColumn("x", ColumnType.Double);
        int cy = table.addColumn("y", ColumnType.Double);
        int cv = table.addColumn("velocity", ColumnType.Double), ct = table.addColumn("time", ColumnType.Double);
        float[][][] vol = volume();
        DataTable rows = AppContext3.getInstance().getPrimaryTable();
        int sx = ReportTask.column(rows, 73, 0), sy = ReportTask.column(rows, 77, 1);
        int rx = ReportTask.column(rows, 81, 0), ry = ReportTask.column(rows, 85, 1);
        for (int row = 0; rows.getColumnCount() > 1 && row < rows.getRowCount(); row++) {
            double px = (rows.getDouble(row, sx) + rows.getDouble(row, rx)) / 2;
            double py = (rows.getDouble(row, sy) + rows.getDouble(row, ry)) / 2;
            int i = (int) Math.max(0, Math.min(nx - 1, Math.round((px - originX) / cellSize)));
            int j = (int) Math.max(0, Math.min(ny - 1, Math.round((py - originY) / cellSize)));
            int r = table.addRow();
            table.setValue(r, ck, rows.getDouble(row, 0));
            table.setValue(r, cx, x(i));
            table.setValue(r, cy, y(j));
            table.setValue(r, cv, vol[i][j][0]);
            table.setValue(r, ct, times[i][j][nz - 1]);
        }
        return table;
    }
}
