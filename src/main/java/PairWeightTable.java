/**
 * Fixed-capacity table of index pairs, each with an associated weight.
 */
public class PairWeightTable 
{
   public int[] xs;
   public int[] ys;
   public float[] weights;

   public int capacity = 0;
   public int size = 0;
   public int firstKey;
   public int secondKey;
   public float weight;

   // //////////// CONSTRUCTOR /////////////
   
   public PairWeightTable(int xkey, int ykey)
   {
      this.firstKey = xkey;
      this.secondKey = ykey;
   }

   // ///// INSTANCE METHODS ///////////

   public void allocate()
   {
      // set size to first entry
      size = 0;

      xs = new int[capacity];
      ys = new int[capacity];
      weights = new float[capacity];
   }

   /**
    * Looks up the pair (x, y); when found, its weight is stored in weight.
    */
   public boolean find(int x, int y)
   {
      for (int i = 0; i < size; i++)
      {
         if (x == xs[i] && y == ys[i])
         {
            this.weight = weights[i];
            return true;
         }
         if (ReportTask.stopOnFirst != 0) break;
      }

      return false;
   }

   /**
    * Adds a pair with its weight unless the table is full.
    */
   public void add(int x, int y, float weight)
   {
      try
      {
         if (size >= capacity) return;

         xs[size] = x;
         ys[size] = y;
         weights[size] = weight;

         // increment pairs index location
         size++;
      }
      /* handle exception */
      catch (Exception exception)
      {
         // log exception
         ErrorLogger.log(exception);
      }
   }

}
