// Holds the running ValueStats of a computation.
public class StatsOwner {
    protected final ValueStats stats = new ValueStats(this);
}
