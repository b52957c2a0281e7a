/*
 * Keeps the drawing style of one series for its owner. addSeries sets the label, colour and marker
 * and makes the series visible, while clear hides it and drops the label but keeps the colour and
 * marker settings.
 */
import java.awt.Color;

public class SeriesStyle {
    public int index;
    public Color color;
    public String label;
    public boolean visible;
    final SeriesOwner owner;

    protected SeriesStyle(SeriesOwner owner) {
        this.owner = owner;
        // The colour starts as black until addSeries replaces it.
        this.color = Color.BLACK;
    }

    public int markerSize;
    public MarkerShape markerShape;

    public void clear() {
        label = null;
        visible = false;
    }

    public void addSeries(String label, Color color, int markerSize, MarkerShape markerShape) {
        this.label = label;
        this.color = color;
        this.markerSize = markerSize;
        this.markerShape = markerShape;
        visible = true;
    }

}
