// Owner of series styles and samples (SeriesStyle, Sample4).
public class SeriesOwner {
}
