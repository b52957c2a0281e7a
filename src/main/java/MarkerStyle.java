/*
 * Holds one marker's appearance: color, shape, size, label and highlight flags.
 */
import java.awt.Color;

public class MarkerStyle {
   public Color color = Color.red;
   public MarkerShape shape = MarkerShape.FilledOval;
   public boolean labelShown = false;
   public String label = "";
   public int size = 9;
   public boolean highlighted = false;
}
