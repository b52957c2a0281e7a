/**
 * Caches float arrays that a grid source computes per cell. Each cell is keyed by the point's
 * coordinates divided by the spacing and rounded. A cell is computed once, on its first sample,
 * and later samples that land in the same cell return the stored array.
 */
public class GridCache {
   protected float scale = 4.0F;
   protected float offset = 0.0F;
   protected double spacing = 2000.0D;
   protected GridSource source;
   protected IndexMap<float[]> cache = new IndexMap();
   protected int divisions = 10;

   public GridCache(GridSource source, double spacing, float offset, float scale, int divisions) {
      try {
         this.source = source;
         this.spacing = spacing;
         this.divisions = divisions;
         this.scale = scale;
         this.offset = offset;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public float[] sample(double x, double y) throws Exception {
      try {
         // Rounding puts the cell boundaries halfway between multiples of the spacing. With a
         // spacing of 2000, x = 2999 falls in cell 1 (origin 2000) and x = 3000 falls in cell 2
         // (origin 4000).
         int cellX = (int)Math.round(x / this.spacing);
         int cellY = (int)Math.round(y / this.spacing);
         double originX = cellX * this.spacing;
         double originY = cellY * this.spacing;
         // Compute and cache the cell on first access
         if(!this.cache.contains(cellX, cellY)) {
            // The source receives this cache's settings right before it computes, so the cell uses
            // them whatever the source was set to before.
            this.source.configure(this.offset, this.scale, this.divisions);
            float[] values = this.source.compute(originX, originY);
            this.cache.put(values, cellX, cellY);
         }

         return (float[])this.cache.get(cellX, cellY);
      } catch (Exception e) {
         ErrorLogger.log(e);
         // The error is logged and rethrown, so callers still see the failure.
         throw e;
      }
   }
}
