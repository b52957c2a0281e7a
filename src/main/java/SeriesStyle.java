import java.awt.Color;

public class SeriesStyle {
    public int index;
    public Color color;
    public String label;
    public boolean visible;
    final SeriesOwner owner;

    protected SeriesStyle(SeriesOwner owner) {
        this.owner = owner;
        this.color = Color.BLACK;
    }

}
