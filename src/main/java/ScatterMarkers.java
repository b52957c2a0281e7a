/*
 * Keeps parallel arrays of point coordinates, values, errors and color indices and paints them as
 * square or oval markers through the Renderable interface. allocate sizes all arrays together, the
 * setters fill them by index, and applyRange and applyStatus feed the coordinates and values into
 * the axes before painting. The dirty flag set by construction, allocate and invalidate is what
 * isActive reports, and a successful paint clears it. The DataSeries constructor turns on
 * ovalMode, which draws ovals in a translucent color and keeps values off the status axis.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class ScatterMarkers implements Renderable
{

    public ScatterMarkers()
    {
        dirty = true;
        shape = MarkerShape.FilledOval;
        color = Color.BLUE;
        size = 5;
        visible = true;
        ovalMode = false;
    }

    /**
     * Sets ovalMode before the size check, so an empty series still yields an oval-mode object
     * with no arrays. Points are copied by index up to the allocated length, values and errors are
     * zeroed, and the color becomes a light red with alpha 128; the size of 11 is replaced by 13
     * when oval mode paints.
     */
    public ScatterMarkers(DataSeries series)
    {
        int flag = Polygon.loopFlag;
        dirty = true;
        shape = MarkerShape.FilledOval;
        color = Color.BLUE;
        size = 5;
        visible = true;
        ovalMode = false;
        try
        {
            ovalMode = true;
            if(series.size() < 1)
                return;
            allocate(series.size());
            int j = 0;
            do
            {
                if(j >= xs.length)
                    break;
                xs[j] = series.getX(j);
                ys[j] = series.getY(j);
                values[j] = 0.0D;
                errors[j] = 0.0D;
                j++;
            } while(flag == 0);
            color = new Color(255, 111, 111, 128);
            shape = MarkerShape.FilledOval;
            size = 11;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Drops all five arrays first, so a count below 1 leaves them null and makes hasPoints and
     * hasValues false; otherwise all are rebuilt with that length and zero-filled.
     */
    public void allocate(int i)
    {
        try
        {
            dirty = true;
            xs = null;
            ys = null;
            values = null;
            errors = null;
            colorIndices = null;
            if(i < 1)
                return;
            xs = new double[i];
            ys = new double[i];
            values = new double[i];
            errors = new double[i];
            colorIndices = new int[i];
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Builds a sample set of i points where point k sits at x = k, y = 2k with value and error k;
     * for k = 3 that is (3, 6). Returns null only after a logged exception.
     */
    public static ScatterMarkers create(int i)
    {
        int flag = Polygon.loopFlag;
        try
        {
            ScatterMarkers markers = new ScatterMarkers();
            markers.allocate(i);
            int k = 0;
            do
            {
                if(k >= i)
                    break;
                markers.setX(k, k);
                markers.setY(k, 2 * k);
                markers.setValue(k, k);
                markers.setError(k, k);
                k++;
            } while(flag == 0);
            return markers;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
        return null;
    }

    public void invalidate()
    {
        dirty = true;
    }

    /**
     * The index must be below the length given to allocate. The setters do not set dirty, so call
     * invalidate after edits for isActive to report the change.
     */
    public void setX(int i, double d)
    {
        xs[i] = d;
    }

    public void setY(int i, double d)
    {
        ys[i] = d;
    }

    public void setValue(int i, double d)
    {
        values[i] = d;
    }

    public void setError(int i, double d)
    {
        errors[i] = d;
    }

    public void setColorIndex(int i, int j)
    {
        colorIndices[i] = j;
    }

    public boolean hasValues()
    {
        if(values == null)
            return false;
        return values.length >= 1;
    }

    public boolean hasPoints()
    {
        if(xs == null)
            return false;
        if(xs.length < 1)
            return false;
        if(ys == null)
            return false;
        return ys.length >= 1;
    }

    /**
     * Reports dirty whatever the argument, so the marker set asks to be painted only until a paint
     * completes.
     */
    @Override
    public boolean isActive(int i)
    {
        return dirty;
    }

    @Override
    public int getLayer(int i)
    {
        return 0;
    }

    @Override
    public void paint(PaintContext context, int i)
    {
        int flag = Polygon.loopFlag;
        try
        {
            if(!hasPoints())
                return;
            // Only pass 0 draws; other passes return without clearing dirty.
            if(context.pass != 0)
                return;
            ColorScale colorScale = context.colorScale;
            ViewTransform transform = context.transform;
            Graphics2D graphics2d = context.graphics;
            double scaleX = transform.getScaleX();
            double offsetX = transform.getOffsetX();
            double scaleY = transform.getScaleY();
            double offsetY = transform.getOffsetY();
            graphics2d.setColor(color);
            // Forces an odd marker size so the marker centers on its point, and writes it back to
            // size: 5 stays 5, 4 becomes 5, and 1 becomes 3 because half is at least 1.
            int half = Math.max(size / 2, 1);
            size = 2 * half + 1;
            drawing:
            {
                if(ovalMode)
                {
                    graphics2d.setColor(color);
                    size = 13;
                    half = Math.max(size / 2, 1);
                    size = 2 * half + 1;
                    int index = 0;
                    do
                    {
                        if(index >= xs.length)
                            break;
                        // Data maps to pixels as scale times value plus offset; with scaleX 2,
                        // offsetX 10 and x 3 the center is 16, and the 13-pixel oval starts at 10.
                        graphics2d.fillOval((int)(scaleX * xs[index] + offsetX) - half, (int)(scaleY * ys[index] + offsetY) - half, size, size);
                        index++;
                    } while(flag == 0);
                    if(flag == 0)
                        break drawing;
                }
                // With visible false the points are drawn as squares in the single color instead
                // of by value.
                if(!visible)
                {
                    graphics2d.setColor(color);
                    int index = 0;
                    do
                    {
                        if(index >= xs.length)
                            break;
                        graphics2d.fillRect((int)(scaleX * xs[index] + offsetX) - half, (int)(scaleY * ys[index] + offsetY) - half, size, size);
                        index++;
                    } while(flag == 0);
                    if(flag == 0)
                        break drawing;
                }
                // Colour each point by its value where the scale covers it
                int index = 0;
                do
                {
                    if(index >= xs.length)
                        break;
                    // Points whose value falls outside the color scale are skipped.
                    if(colorScale.contains(values[index]))
                    {
                        int px = (int)(scaleX * xs[index] + offsetX);
                        int py = (int)(scaleY * ys[index] + offsetY);
                        graphics2d.setColor(colorScale.getColor(values[index]));
                        graphics2d.fillRect(px - half, py - half, size, size);
                    }
                    index++;
                } while(flag == 0);
            }
            // Reached only when no exception occurs, so a failed paint leaves the set marked
            // dirty.
            dirty = false;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public void applyRange(Axis xaxis, Axis yaxis, int i)
    {
        try
        {
            if(!hasPoints())
                return;
            xaxis.include(xs);
            yaxis.include(ys);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public void applyStatus(Axis xaxis, int i)
    {
        try
        {
            // In oval mode the values are the zeros set by the DataSeries constructor, so they are
            // kept off the status axis.
            if(ovalMode)
                return;
            if(!hasValues())
                return;
            xaxis.include(values);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    protected double xs[];
    protected double ys[];
    protected double values[];
    protected double errors[];
    protected int colorIndices[];
    protected boolean dirty;
    protected MarkerShape shape;
    public Color color;
    public int size;
    public boolean visible;
    protected boolean ovalMode;
}
