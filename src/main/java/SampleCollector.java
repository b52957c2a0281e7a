import java.util.ArrayList;

// Collects recorded values in series, one series for each time window.
public class SampleCollector {
    protected final ArrayList<SampleSeries> series = new ArrayList<>();

    public SampleSeries addSeries(double startTime, double endTime) {
        SampleSeries s = new SampleSeries(this, startTime, endTime);
        series.add(s);
        return s;
    }
}
