// 3-D Eikonal forward model: a velocity volume (linear law along the dipping axis) over the project area, the
// vertical travel times through it, and per plan node the time traces (velocity, reflectivity) that are exported.
public class ForwardModel {
    /**
     * select sets them to the rounded plan x and y of a node.
     */
    public int timeValue, depthValue;

    /**
     * dip is in radians, since it goes into Math.cos and Math.sin. range is both the margin added
     * around the plan area and the depth the velocity gradient spans.
     */
    protected final double dip, range, zStep, cellSize, maxSpeed;
    protected final boolean writePropagation;
    /**
     * Until setVelocity is called, the top velocity is 1500 and the bottom one is maxSpeed.
     */
    protected double originX, originY, v0 = 1500.0, v1;
    protected int nx, ny, nz, picks;
    protected String name = "";
    protected float[][][] velocity, times, amplitudes, waveforms;
    protected float[][] weights;
    /**
     * Stays 1.0 until build sets the time sample interval.
     */
    protected double tStep = 1.0;

    public ForwardModel(double dip, double range, double zStep, double cellSize, boolean create,
            boolean writePropagation, double maxSpeed) {
        this.dip = dip;
        this.range = range;
        this.zStep = zStep;
        this.cellSize = cellSize;
        this.writePropagation = writePropagation;
        this.maxSpeed = maxSpeed;
        this.v1 = maxSpeed;
        // With no valid polygon the plan area is the square from -range to range on both axes.
        double x0 = -range, x1 = range, y0 = -range, y1 = range;
        try {
            Polygon p = AppContext3.getInstance().getPolygon();
            if (p.isValid()) {
                // Takes the bounding box of the polygon's vertices and widens it by range on every
                // side.
                x0 = y0 = Double.MAX_VALUE;
                x1 = y1 = -Double.MAX_VALUE;
                for (int i = 0; i < p.xCoords.length; i++) {
                    x0 = Math.min(x0, p.xCoords[i] - range);
                    x1 = Math.max(x1, p.xCoords[i] + range);
                    y0 = Math.min(y0, p.yCoords[i] - range);
                    y1 = Math.max(y1, p.yCoords[i] + range);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        originX = x0;
        originY = y0;
        // Truncation drops a partial last cell. For x from 0 to 1000 with cellSize 50 this gives 1
        // + 20 = 21 nodes; range 2000 with zStep 10 gives nz = 201.
        nx = 1 + (int) ((x1 - x0) / cellSize);
        ny = 1 + (int) ((y1 - y0) / cellSize);
        nz = 1 + (int) (range / zStep);
        // Without create, the arrays stay null until volume() builds them on first use.
        if (create) {
            build();
        }
    }

    public int getNx() { return nx; }
    public int getNy() { return ny; }
    public int getNz() { return nz; }
    public int getZCount() { return nz; }
    public double getZOrigin() { return 0.0; }
    public double getZSpacing() { return zStep; }
    /**
     * The trace views see nodes as rows (x) and columns (y) and samples as length (nz), at the
     * time step tStep.
     */
    public int getRows() { return nx; }
    public int getColumns() { return ny; }
    public int getLength() { return nz; }
    public double getStart() { return 0.0; }
    public double getStep() { return tStep; }

    public void setName(String name) { this.name = name; }
    public void setPicks(int picks) { this.picks = picks; }

    /**
     * Rebuilds only when a volume exists; otherwise the new velocities apply at the next lazy
     * build.
     */
    public void setVelocity(double top, double bottom) {
        v0 = top;
        v1 = bottom;
        if (velocity != null) {
            build();
        }
    }

    protected double x(int i) { return originX + i * cellSize; }
    protected double y(int j) { return originY + j * cellSize; }

    // velocity at a point: v0 at the dipping top, v1 at the model's depth along the dipping axis
    protected double velocityAt(double x, double z) {
        // u adds depth times cos(dip) to the x offset from the grid centre times sin(dip), then
        // divides by range (floored at 1e-6). It is clamped to 0..1. With dip 0, range 1000 and z
        // 500, u is 0.5, so with v0 1500 and v1 3000 the velocity is 2250.
        double u = (z * Math.cos(dip) + (x - originX - 0.5 * (nx - 1) * cellSize) * Math.sin(dip)) / Math.max(range, 1e-6);
        return v0 + (v1 - v0) * Math.max(0.0, Math.min(1.0, u));
    }

    // Fills the volume and solves the eikonal equation downwards (vertical rays), then resamples each node's
    // velocity and reflectivity to a regular time axis for the traces.
    protected void build() {
        velocity = new float[nx][ny][nz];
        times = new float[nx][ny][nz];
        weights = new float[nx][ny];
        double tMax = 0;
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                for (int k = 0; k < nz; k++) {
                    velocity[i][j][k] = (float) velocityAt(x(i), k * zStep);
                    if (k > 0) {
                        // Uses the mean velocity of the two adjacent slices. With zStep 10 and a
                        // mean of 2000, each step adds 1000 * 10 / 2000 = 5.
                        double v = 0.5 * (velocity[i][j][k] + velocity[i][j][k - 1]);
                        times[i][j][k] = times[i][j][k - 1] + (float) (1000.0 * zStep / v);
                    }
                }
                // The weights hold each node's total travel time to the base. tMax keeps the
                // largest of them.
                weights[i][j] = times[i][j][nz - 1];
                tMax = Math.max(tMax, weights[i][j]);
            }
        }
        // Sets the interval so nz samples span the slowest column's total time. The 1e-3 floor
        // prevents a zero step when nz is 1 or all times are zero.
        tStep = Math.max(tMax / Math.max(nz - 1, 1), 1e-3);
        amplitudes = new float[nx][ny][nz];
        waveforms = new float[nx][ny][nz];
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                int k = 0;
                for (int s = 0; s < nz; s++) {
                    double t = s * tStep;
                    // k only moves forward as t grows, and stops at nz - 2 so k + 1 stays in
                    // range. When nz is 1 the bound is -1 and k stays 0.
                    while (k < nz - 2 && times[i][j][k + 1] < t) {
                        k++;
                    }
                    // Each sample takes the velocity of the slice reached at time t.
                    amplitudes[i][j][s] = velocity[i][j][k];
                    if (s > 0) {
                        float a = amplitudes[i][j][s - 1], b = amplitudes[i][j][s];
                        // Gives the contrast between successive sampled velocities: equal ones
                        // give 0, and 2000 after 1500 gives 500 / 3500.
                        waveforms[i][j][s] = (b - a) / (b + a);
                    }
                }
            }
        }
    }

    /**
     * Every getter that needs the volume calls this first, so build runs at most once until
     * setVelocity rebuilds.
     */
    protected float[][][] volume() {
        if (velocity == null) {
            build();
        }
        return velocity;
    }

    public float[][][] getAmplitudes() { volume(); return amplitudes; }
    public float[][][] getWaveforms() { volume(); return waveforms; }
    public float[][] getWeights() { volume(); return weights; }

    // header values of a trace: its plan position (x, y)
    public void select(int row, int column, int sample) {
        timeValue = (int) Math.round(x(row));
        depthValue = (int) Math.round(y(column));
    }

    protected Config4 map(float[][][] cube, int k) {
        try {
            Config4 grid = new Config4(nx, ny, originX, originY, cellSize, cellSize);
            float[][] v = grid.getValues();
            // Clamps the slice index to 0..nz-1. A null cube maps the top velocities straight from
            // velocityAt, with no volume built. On failure the error is logged and null returned.
            int kk = Math.max(0, Math.min(nz - 1, k));
            for (int i = 0; i < nx; i++) {
                for (int j = 0; j < ny; j++) {
                    v[i][j] = cube == null ? (float) velocityAt(x(i), 0) : cube[i][j][kk];
                }
            }
            return grid;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    // plan view of the grid (the top velocities) without building the volume
    public Config4 getGrid() { return map(null, 0); }

    // travel time to the model's base
    public Config4 getDefaultMap() { volume(); return map(times, nz - 1); }
    public Config4 getIndexedMap(int k) { return map(volume(), k); }
    public Config4 getIndexedRangeMap(int k) { volume(); return map(times, k); }
    /**
     * Rounds depth to a slice index: z 25 with zStep 10 gives Math.round(2.5), which is 3.
     */
    public Config4 getValueMap(float z) { return map(volume(), (int) Math.round(z / zStep)); }
    public Config4 getValueRangeMap(float z) { volume(); return map(times, (int) Math.round(z / zStep)); }
}
