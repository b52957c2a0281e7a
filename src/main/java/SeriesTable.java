// Owner of a set of series (SeriesData), e.g. the bins ProfileBinner fills.
public class SeriesTable {
}
