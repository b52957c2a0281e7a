import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

// Vertical ruler image (ticks and values of a y range, min at the top as in a Scene) drawn left of an exported frame.
public class YRuler {
    public BufferedImage render(int width, int height, double min, double max) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.drawLine(width - 1, 0, width - 1, height - 1);
        if (max > min) {
            double step = AxisTicks.step(max - min, height / 60);
            int ascent = g.getFontMetrics().getAscent();
            for (long k = (long) Math.ceil(min / step); k * step <= max; k++) {
                int y = (int) Math.round((k * step - min) / (max - min) * (height - 1));
                String text = AxisTicks.format(k * step, step);
                int w = g.getFontMetrics().stringWidth(text);
                g.drawLine(width - 8, y, width - 1, y);
                g.drawString(text, Math.max(0, width - 10 - w), Math.max(ascent, Math.min(height - 2, y + ascent / 2)));
            }
        }
        g.dispose();
        return image;
    }
}
