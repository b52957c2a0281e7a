/*
 * Holds a label's text, color, order and visibility; color starts black.
 */
import java.awt.Color;

public class LabelStyle {
    public String label;
    public Color color;
    public int order;
    public boolean visible;
    final StyleContext owner;

    protected LabelStyle(StyleContext owner) {
    	this.owner = owner;
        color = Color.BLACK;
    }
}
