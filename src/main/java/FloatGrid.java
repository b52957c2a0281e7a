/*
 * Keeps its own copy of a two-dimensional float array and draws it as a grid of colored
 * rectangles. The first index runs along x and the second along y, with value [i][j] centered at
 * originX + i * cellWidth and originY + j * cellHeight. The constructor and applyStatus find the
 * value range, applyRange reports the area covered, and paint colors each value through the
 * context's color scale. The spacing and offset setters only store numbers, which later paint and
 * range calls read.
 */
import java.awt.Graphics2D;

public class FloatGrid implements Renderable {

    protected float[][] values;
    protected int rowCount, colCount;
    protected double originX, originY;
    protected double cellWidth = 1.0, cellHeight = 1.0;
    public  boolean visible = true;

    public void setSpacing(double xSpacing, double ySpacing) {
        cellWidth  = xSpacing;
        cellHeight = ySpacing;
    }

    public void setOffset(double x, double y) {
        originX = x;
        originY = y;
    }

    @Override public boolean isActive(int layer) { return visible; }
    @Override public int getLayer(int layer)    { return 0; }

    /**
     * Cached value range, current while rangeDirty is false; the extreme starting values let the
     * first element replace both.
     */
    protected float gridMin = Float.MAX_VALUE;
    protected float gridMax = -Float.MAX_VALUE;
    protected boolean rangeDirty = true;

    /**
     * Takes the column count from data[0], so an empty outer array or a row shorter than the first
     * throws, and the exception is logged and rethrown. A NaN element turns the cached min or max
     * into NaN, because Math.max and Math.min return NaN for it.
     */
    public FloatGrid(float[][] data) throws Exception {
        int flag = Config4.guard;
        try {
            rowCount = data.length;
            colCount = data[0].length;
            values   = new float[rowCount][colCount];
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < colCount; j++) {
                    values[i][j] = data[i][j];
                    gridMax = Math.max(gridMax, values[i][j]);
                    gridMin = Math.min(gridMin, values[i][j]);
                    if (flag != 0) break;
                }
                if (flag != 0) break;
            }
            rangeDirty = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void paint(PaintContext ctx, int layer) {
        int flag = Config4.guard;
        try {
            if (ctx.pass != 0) return;
            if (values == null) return;

            ColorScale cscale = ctx.colorScale;
            ViewTransform xform   = ctx.transform;
            Graphics2D g         = ctx.graphics;
            double sx  = xform.getScaleX();
            double x1     = xform.getOffsetX();
            double sy  = xform.getScaleY();
            double y1     = xform.getOffsetY();
            // Each rectangle is one or two pixels larger than the scaled cell: cellWidth 1 at
            // scale 10 gives pw = 1 + (int) 10.5 = 11, and cellHeight 1 at scale -10 gives ph = 2
            // + (int) 9.5 = 11.
            int pw = 1 + (int)(0.5 + cellWidth * sx);
            int ph = 2 + (int) Math.abs(0.5 + cellHeight * sy);

            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < colCount; j++) {
                    // Rectangle corner in data units: half a cell left of the x center and half a
                    // cell past the y center, which is the top edge on screen when the y scale is
                    // negative.
                    double currentX = originX - 0.5 * cellWidth  + i * cellWidth;
                    double previousY = originY + 0.5 * cellHeight + j * cellHeight;
                    int x = (int)(x1 + sx * currentX);
                    int y = (int)(y1 + sy * previousY);
                    try {
                        // Values outside the color scale are not drawn.
                        if (cscale.contains(values[i][j])) {
                            g.setColor(cscale.colorFor(values[i][j]));
                            g.fillRect(x, y, pw, ph);
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    if (flag != 0) break;
                }
                if (flag != 0) return;
            }
        } catch (Exception e) {
            // Errors are logged here, so paint never throws to its caller.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void applyStatus(Axis xAxis, int layer) {
        int flag = Config4.guard;
        try {
            if (rangeDirty) {
                gridMax = -Float.MAX_VALUE;
                gridMin = Float.MAX_VALUE;
                for (int i = 0; i < rowCount; i++) {
                    for (int j = 0; j < colCount; j++) {
                        gridMax = Math.max(gridMax, values[i][j]);
                        gridMin = Math.min(gridMin, values[i][j]);
                        if (flag != 0) break;
                    }
                    if (flag != 0) break;
                }
                rangeDirty = false;
            }
            xAxis.include(gridMax);
            xAxis.include(gridMin);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void applyRange(Axis xAxis, Axis yAxis, int layer) {
        try {
            if (values == null) return;
            // The extent reaches half a cell past the outer centers: originX 0, cellWidth 2 and 3
            // rows give -1 to 5.
            xAxis.include(originX - 0.5 * cellWidth);
            xAxis.include(originX + 0.5 * cellWidth + (rowCount - 1) * cellWidth);
            yAxis.include(originY - 0.5 * cellHeight);
            yAxis.include(originY + 0.5 * cellHeight + (colCount - 1) * cellHeight);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
