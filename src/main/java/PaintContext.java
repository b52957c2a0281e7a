import java.awt.Graphics2D;

// What a Chart hands its layers and tools to paint with: graphics in plot pixels, the world-to-pixel transform, the colour scale and the pass.
public class PaintContext {
    public final Graphics2D graphics;
    public final ViewTransform transform;
    public final ColorScale colorScale;
    public int pass;

    public PaintContext(Graphics2D graphics, ViewTransform transform, ColorScale colorScale) {
        this.graphics = graphics;
        this.transform = transform;
        this.colorScale = colorScale;
    }

    // line between two world points
    public void drawLine(double x1, double y1, double x2, double y2) {
        graphics.drawLine(transform.toPixelX(x1), transform.toPixelY(y1), transform.toPixelX(x2), transform.toPixelY(y2));
    }
}
