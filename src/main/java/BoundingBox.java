/**
 * Bounds on three axes plus two counters, tied to the Scene passed at construction.
 */
public class BoundingBox {

 public int kind, count;

 public double minX, maxX, minY, maxY, minZ, maxZ;

 final Scene owner;

    protected BoundingBox(Scene source) {

        this.owner = source;

    }

}
