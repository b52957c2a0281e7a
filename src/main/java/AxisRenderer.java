/*
 * Renders an axis into a new transparent image: a line along one edge, ticks at multiples of a
 * step chosen for the pixel length, each labelled through AxisTicks, and the label centred along
 * the axis.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

// Draws an axis (line, ticks, values, label) into an image; horizontal: value a at the left to b at the right,
// ticks hanging from the top edge; vertical: a at the top to b at the bottom, ticks on the right edge.
public class AxisRenderer {
    protected final boolean vertical;
    protected String label = "";

    public AxisRenderer() {
        this(false);
    }

    public AxisRenderer(boolean vertical) {
        this.vertical = vertical;
    }

    // the label written along the axis
    public void load(String label) {
        this.label = label;
    }

    public BufferedImage render(int width, int height, double a, double b) {
        // The size is at least 1 by 1, since BufferedImage rejects a zero size.
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.BLACK);
            FontMetrics fm = g.getFontMetrics();
            int length = vertical ? height : width;
            if (vertical) g.drawLine(width - 1, 0, width - 1, height);
            else g.drawLine(0, 0, width, 0);
            // Ticks are drawn only for a finite, non-empty value range and a length over one
            // pixel; the line and label are drawn regardless.
            if (b != a && length > 1 && !Double.isNaN(a - b) && !Double.isInfinite(a - b)) {
                // Asks for about one tick per 40 pixels vertically or per 80 horizontally, and at
                // least 2; a 400-pixel horizontal axis asks for 5.
                double step = AxisTicks.step(b - a, Math.max(2, length / (vertical ? 40 : 80)));
                double scale = length / (b - a);
                // Steps through the multiples of step from the smaller end of the range up to the
                // larger one.
                for (long i = (long) Math.ceil(Math.min(a, b) / step); i * step <= Math.max(a, b); i++) {
                    double v = i * step;
                    int p = (int) Math.round((v - a) * scale);
                    String text = AxisTicks.format(i == 0 ? 0.0 : v, step);
                    if (vertical) {
                        g.drawLine(width - 5, p, width - 1, p);
                        g.drawString(text, width - 7 - fm.stringWidth(text), p + fm.getAscent() / 2);
                    } else {
                        g.drawLine(p, 0, p, 4);
                        g.drawString(text, p - fm.stringWidth(text) / 2, 5 + fm.getAscent());
                    }
                }
            }
            if (label != null) {
                int w = fm.stringWidth(label);
                if (vertical) {
                    // A quarter turn makes the label read bottom to top; in the turned frame, x of
                    // -(height + w) / 2 centres it along the height.
                    g.rotate(-Math.PI / 2);
                    g.drawString(label, -(height + w) / 2, fm.getAscent());
                } else {
                    g.drawString(label, (width - w) / 2, height - fm.getDescent());
                }
            }
        } finally {
            g.dispose();
        }
        return image;
    }
}
