/**
 * Holds a rectangle's position and size as public, mutable doubles, tied to the Viewport2 given
 * when it is built.
 */
public class Bounds
{
    public double x, y;
    public double width, height;
    
    final Viewport2 owner;
    
    public Bounds(Viewport2 owner, double x, double y, double width,double height)
    {
    	this.owner = owner;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
