/**
 * Series data.
 */
public class SeriesData {
    public int columns;
    public int offset;
    public long[] timestamps;
    public double minValue;
    public double maxValue;
    final SeriesTable owner;

    protected SeriesData(SeriesTable owner) {
        this.owner = owner;
        // One column and zero offset by default. timestamps starts null, and minValue and maxValue
        // start at 0.0.
        this.columns = 1;
        this.offset = 0;
    }


}
