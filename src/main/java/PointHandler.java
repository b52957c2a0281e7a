public interface PointHandler
{
    // Handlers take a chart, an id and a point.
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public void handlePoint( Chart view, int id, double x, double y );
}
