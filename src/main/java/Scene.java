import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

// Off-screen scene of a fixed pixel size: the layers on its canvas are drawn into an image through the viewport,
// which shows the layers' x extent and the y window from a start to an end value, y downwards (time in a shot frame).
public class Scene {
    public final View viewport = new View();
    public final Canvas canvas;
    protected final int width;
    protected final int height;
    protected final ColorScale colorScale = new ColorScale(256);

    public Scene(int width, int height) {
        this.width = width;
        this.height = height;
        canvas = new Canvas(width, height);
        viewport.setKind(LayerKind.Inverted);
    }

    public void render() {
        Graphics2D g = canvas.image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            Axis x = new Axis(), y = new Axis(), values = new Axis();
            int passes = 0;
            for (ValueSlot slot : canvas.layers) {
                slot.target.applyRange(x, y, slot.index);
                slot.target.applyStatus(values, slot.index);
                passes = Math.max(passes, slot.target.getLayer(slot.index));
            }
            if (viewport.end > viewport.start) {
                y.reset();
                y.include(viewport.start);
                y.include(viewport.end);
            }
            double x1 = x.isValid() ? x.getMin() : 0, x2 = x.isValid() ? x.getMax() : 1;
            double y1 = y.isValid() ? y.getMin() : 0, y2 = y.isValid() ? y.getMax() : 1;
            if (x2 <= x1) { x1 -= 0.5; x2 += 0.5; }
            if (y2 <= y1) { y1 -= 0.5; y2 += 0.5; }
            viewport.setView(width, height, x1, x2, y1, y2);
            if (values.isValid()) colorScale.setValueRange(values.getMin(), values.getMax());
            PaintContext context = new PaintContext(g, viewport, colorScale);
            for (int pass = 0; pass <= passes; pass++) {
                context.pass = pass;
                for (ValueSlot slot : canvas.layers) slot.target.paint(context, slot.index);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            g.dispose();
        }
    }

    // The scene's transform; start and end of the y window come from a slider value within its limits each.
    public static class View extends ViewTransform {
        protected double start = Double.NaN;
        protected double end = Double.NaN;

        public void setStartRange(double value, double lower, double upper) {
            start = Math.max(lower, Math.min(upper, value));
        }

        public void setEndRange(double value, double lower, double upper) {
            end = Math.max(lower, Math.min(upper, value));
        }
    }

    // The layers of the scene (drawn in list order, each with its id) and the image they are drawn into.
    public static class Canvas {
        protected final List<ValueSlot> layers = new ArrayList<>();
        protected final BufferedImage image;

        Canvas(int width, int height) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }

        public List<ValueSlot> getLayers() {
            return layers;
        }

        public BufferedImage getImage() {
            return image;
        }
    }
}
