import java.awt.Font;

// Fonts shared by the chart painters.
public class Fonts {

    public static final Font defaultFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    public static final Font labelFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
    public static final Font label = labelFont;
}
