import java.awt.Color;

/**
 * Series style.
 * Style source and color of a chart series.
 */
public class SeriesStyle2 {
    public DataSource style;
    public Color color;
    final ProfileView owner;


    protected SeriesStyle2(ProfileView owner) {
        this.owner = owner;
        this.style = null;
        this.color = Color.RED;
    }

}
