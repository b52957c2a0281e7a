/*
 * Draws a horizontal ruler into a new image: white background, a baseline along the bottom edge,
 * and labelled ticks at multiples of an AxisTicks step, placed linearly so min falls at x 0 and
 * max at width-1.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

// Horizontal ruler image (ticks and values of an x range, min at the left) drawn above an exported frame.
public class XRuler {
    public BufferedImage render(int width, int height, double min, double max) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.drawLine(0, height - 1, width - 1, height - 1);
        // When max is not above min, only background and baseline are drawn, avoiding division by
        // zero.
        if (max > min) {
            double step = AxisTicks.step(max - min, width / 80);
            // k starts at the first step multiple at or above min.
            for (long k = (long) Math.ceil(min / step); k * step <= max; k++) {
                int x = (int) Math.round((k * step - min) / (max - min) * (width - 1));
                String text = AxisTicks.format(k * step, step);
                int w = g.getFontMetrics().stringWidth(text);
                g.drawLine(x, height - 8, x, height - 1);
                // Centres each label on its tick, clamped inside the image.
                g.drawString(text, Math.max(0, Math.min(width - w, x - w / 2)), height - 12);
            }
        }
        g.dispose();
        return image;
    }
}
