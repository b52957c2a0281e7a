/*
 * Holds one linear map per axis, which setView fits to a world rectangle and which the conversion,
 * edge and drawing methods then reuse. The layer kind must be set before setView for it to take
 * effect: setView reads it, while the kind setters only store it. The same-meaning setters all
 * call setKind, and the same-meaning getters return the same fields.
 */
import java.awt.Graphics2D;

// Maps world coordinates to plot pixels and back (pixel = world * scale + offset) for a plot of width x height pixels.
public class ViewTransform {
    public static boolean singlePass;
    public static boolean guard;

    protected int width = 1, height = 1;
    protected double scaleX = 1, offsetX, scaleY = -1, offsetY = 1;
    protected LayerKind kind = LayerKind.Normal;

    // fits the world ranges into the plot; Inverted puts y downwards, Basemap keeps one scale for both axes
    public void setView(int width, int height, double minX, double maxX, double minY, double maxY) {
        // Sizes below 1 are raised to 1, so the plot always has a non-zero width and height for
        // the scales and the edge getters.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        // For example, width 200 over x from 0 to 100 gives sx 2, and height 100 over y from 0 to
        // 100 gives sy 1.
        double sx = this.width / (maxX - minX), sy = this.height / (maxY - minY);
        // Basemap takes the smaller scale for both axes, so the whole range fits with equal units.
        // In the example both scales become 1, and the x range is centred with spare margin on
        // each side.
        if (kind == LayerKind.Basemap) sx = sy = Math.min(sx, sy);
        scaleX = sx;
        // Negating y by default makes world y grow upwards on screen, where pixel y grows
        // downwards; Inverted keeps it positive.
        scaleY = kind == LayerKind.Inverted ? sy : -sy;
        // The offsets put the centre of the world range at the centre of the plot. In the example,
        // offsetX = 100 - 2*50 = 0 and offsetY = 50 + 1*50 = 100; under Basemap, offsetX becomes
        // 100 - 1*50 = 50.
        offsetX = 0.5 * this.width - scaleX * 0.5 * (minX + maxX);
        offsetY = 0.5 * this.height - scaleY * 0.5 * (minY + maxY);
    }

    public void setKind(LayerKind kind) { this.kind = kind; }
    public void setLayerKind(LayerKind kind) { setKind(kind); }
    public void setLayer(LayerKind kind) { setKind(kind); }
    public void setBaseLayer(LayerKind kind) { setKind(kind); }
    public void setActive(LayerKind kind) { setKind(kind); }
    public void select(LayerKind kind) { setKind(kind); }
    public void enable(LayerKind kind) { setKind(kind); }

    /**
     * Rounds to the nearest pixel, so the world converters below invert these only up to that
     * rounding.
     */
    public int toPixelX(double x) { return (int) Math.round(scaleX * x + offsetX); }
    public int toPixelY(double y) { return (int) Math.round(scaleY * y + offsetY); }
    public double toWorldX(int px) { return (px - offsetX) / scaleX; }
    public double toWorldY(int py) { return (py - offsetY) / scaleY; }

    public double getScaleX() { return scaleX; }
    public double getScaleY() { return scaleY; }
    public double getOffsetX() { return offsetX; }
    public double getOffsetY() { return offsetY; }
    public double scaleX() { return scaleX; }
    public double scaleY() { return scaleY; }
    public double offsetX() { return offsetX; }
    public double offsetY() { return offsetY; }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPlotWidth() { return width; }
    public int getPlotHeight() { return height; }

    // world coordinates at the left, right, top and bottom edge of the plot
    public double getX1() { return toWorldX(0); }
    /**
     * Because scaleY is negative by default, getY1 is the larger world y. The min and max getters
     * below are therefore needed for an ordered range.
     */
    public double getX2() { return toWorldX(width); }
    public double getY1() { return toWorldY(0); }
    public double getY2() { return toWorldY(height); }

    public double getMinX() { return Math.min(getX1(), getX2()); }
    public double getMaxX() { return Math.max(getX1(), getX2()); }
    public double getMinY() { return Math.min(getY1(), getY2()); }
    public double getMaxY() { return Math.max(getY1(), getY2()); }
    public double getSpanX() { return getMaxX() - getMinX(); }
    public double getSpanY() { return getMaxY() - getMinY(); }

    // outline of the world rectangle between two corners
    public void drawBounds(Graphics2D g, double x1, double y1, double x2, double y2) {
        int px1 = toPixelX(x1), py1 = toPixelY(y1), px2 = toPixelX(x2), py2 = toPixelY(y2);
        // Min and abs put the corners in order, so the outline is drawn whichever corner comes
        // first and whichever way y points.
        g.drawRect(Math.min(px1, px2), Math.min(py1, py2), Math.abs(px2 - px1), Math.abs(py2 - py1));
    }
}
