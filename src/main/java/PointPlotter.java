public interface PointPlotter
{
  abstract void plot(DrawTarget dc, int i, double x, double y);
}
