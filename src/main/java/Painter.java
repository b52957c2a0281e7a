/**
 * Interface for an object that draws labelled arcs and answers length, per-index angle and value,
 * and hit-test queries.
 */
public interface Painter
{
    public void setFont(String name);
    public void setText(String label);
    public void drawArc(double d1, double d2, double d3);
    public void flush();
    public void setVisible(boolean visible);

    public double totalLength();
    public double angleAt(int i);
    public double valueAt(int i);
    public int indexAt(double x, double y);
    public Painter clone();

}
