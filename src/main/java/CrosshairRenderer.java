/*
 * Paints a crosshair at the point held in xScale and yScale, and only during paint pass 1. It maps
 * that point to pixels through the context's view transform. It then draws a horizontal line
 * across the full plot width and a vertical line down the full plot height when showLines is set,
 * and a 13-pixel dot when filled is set. It always reports layer 1 and inactive, and it ignores
 * range and status updates. Exceptions raised while painting go to ErrorLogger and are not thrown.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Crosshair renderer.
 * Draws crosshair lines and a dot at a point on layer 1.
 */
public class CrosshairRenderer implements Renderable {
    public double xScale;
    public double yScale;
    /**
     * Starts as light gray with alpha 128 of 255, so the lines and dot blend with what is
     * underneath.
     */
    public Color color;
    public boolean filled;
    public boolean showLines;
    final CrosshairHost owner;

    protected CrosshairRenderer(CrosshairHost owner) {
        this.owner = owner;
        this.color = new Color(192,192,192,128);
        this.filled = true;
        this.showLines = true;
    }

    @Override
    public boolean isActive(int minx) {
        return false;
    }

    @Override
    public int getLayer(int layer) {
        return 1;
    }

    @Override
    public void paint(PaintContext context, int layer) {
        try {
            // Other passes return at once, so the crosshair is drawn once per paint cycle.
            if (context.pass != 1) return;
            ViewTransform horz = context.transform;
            Graphics2D g = context.graphics;
            int size = 13;
            // Get cursor position
            double wx = horz.getScaleX(), wy = horz.getOffsetX(),
                   wt = horz.getScaleY(), wz = horz.getOffsetY();
            // Pixel = scale * coordinate + offset, truncated toward zero by the int cast. For
            // example, scaleX 2, offsetX 10 and xScale 5 give x = 20. With size 13, s is 6.
            int x = (int)(wx*xScale+wy), y = (int)(wt*yScale+wz), s = size/2;
            try {
                // Draw vertical and horizontal lines across the plot
                g.setColor(this.color);
                if (this.showLines) {
                    g.drawLine(x, 0, x, horz.getPlotHeight());
                    g.drawLine(0, y, horz.getPlotWidth(), y);
                }
            }
            finally {}
            try {
                // Draw circle
                if (this.filled) {
                    // The oval spans x-6 to x+7, which is 13 pixels, so it is centred on the
                    // crossing within one pixel.
                    g.fillOval(x-s, y-s, size, size);
                }
            }
            finally {}
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void applyRange(Axis sel, Axis grid, int layer) {}

    @Override
    public void applyStatus(Axis grid, int index) {}

};
