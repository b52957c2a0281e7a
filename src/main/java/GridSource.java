// Computes the values of one grid cell (divisions x divisions) at its origin, for GridCache.
public abstract class GridSource {
    protected float offset;
    protected float scale = 1;
    protected int divisions = 1;

    public void configure(float offset, float scale, int divisions) {
        this.offset = offset;
        this.scale = scale;
        this.divisions = divisions;
    }

    public abstract float[] compute(double originX, double originY);
}
