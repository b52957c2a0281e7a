import java.awt.Color;

/**
 * Series style.
 * Style source and color of a chart series.
 */
public class SeriesStyle2 {
    public DataSource style;
    public Color color;
    final AppSettings owner;


    protected SeriesStyle2(AppSettings owner) {
        this.owner = owner;
        this.style = null;
        this.color = Color.RED;
    }

}
