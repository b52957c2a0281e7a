import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

// Line strokes shared by the chart painters.
public class StrokeStyles {

    public static final Stroke DEFAULT = new BasicStroke(1.0f);
    public static final Stroke defaultStroke = DEFAULT;
    public static final Stroke basicStroke = DEFAULT;
    public static final Stroke lineStroke = DEFAULT;
    public static final Stroke outlineStroke = DEFAULT;

    // the stroke of a panel drawn in the given colour (a Stroke carries no colour)
    public static Stroke forColor(Color color) {
        return DEFAULT;
    }
}
