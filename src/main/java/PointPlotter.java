/**
 * Declares one method taking a Chart, an index and x, y values.
 */
public interface PointPlotter
{
  abstract void plot(Chart dc, int i, double x, double y);
}
