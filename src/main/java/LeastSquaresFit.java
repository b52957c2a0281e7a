// Weighted least-squares line fit
public class LeastSquaresFit 
  {
    public double meanX0;
    public double meanY0;
    /**
     * Weighted sums fed by accumulate and read by solve; only the constructor zeroes them.
     */
    public double sumW;
    public double Sx;
    public double Sxx;
    public double Sxy;
    public double Sy;
    public boolean done;
    public double scale;
    public double intercept;
    public double angle, distance;
    final FitContext owner;

    // Constructor
    public LeastSquaresFit(FitContext owner)
      {
        super();
        this.owner = owner;
        meanX0 = 0;
        meanY0 = 0;
        sumW = 0;
        Sx = 0;
        Sxx = 0;
        Sxy = 0;
        Sy = 0;
        done = false;
        // The default scale of 1000 is what solve gives for slope 1.
        scale = 1000.0;
        intercept = 0.0;
      }

    // Adds weighted point, the weight is at least 0.001
    public void accumulate(double x, double y, double weight) 
      {
        // Zero or negative weights still count as 0.001.
        double w = Math.max(weight, 0.001);
        sumW += w;
        Sx += w*x;
        Sxx += w*x*x;
        Sxy += w*x*y;
        Sy += w*y;
      }

    // Solves linear system
    public void solve() 
      {
        try
          {
            done = false;
            double dd = sumW*Sxx - Sx*Sx;
            // A near-zero determinant, for example when all x are equal, returns with done false
            // and leaves scale and intercept as they were.
            if (Math.abs(dd) < 0.0001) return;
            // For example, unit-weight points (0,1) and (1,3) give dd 1, slope 2, scale 500 and
            // intercept 1.
            double A_temp = (sumW*Sxy - Sx*Sy)/dd;
            scale = 1000.0/A_temp;
            intercept = (Sxx*Sy - Sx*Sxy)/dd;
            done = true;
          }
        catch (Exception ex) 
          { ErrorLogger.handle(ex);
            done = false;
          }
      }
  }
