// Histogram of values in a range
public class Histogram 
  {
    public double minValue;
    public double maxValue;

    /**
     * Count per bin; the range minValue..maxValue is split into bins.length equal slices.
     */
    public int[] bins;
    /**
     * Largest bin count, set only by computeMax.
     */
    public int maxBin;
    final Dashboard owner;

    // Constructor
    protected Histogram(Dashboard owner)
      {
    	super();
    	this.owner = owner;
    	minValue = -100.0;
    	maxValue = 100.0;
    	bins = new int[201];
    	maxBin = 0;
      }

    // Resets histogram
    public void reset(double minimum, double maximum, int size) 
      {
      	// When rh from DebugFlags is true, the clearing loop stops after the first bin. A size
      	// that differs from bins.length reallocates with the length clamped to 30..500, so size 10
      	// gives 30 bins and a repeat call with 10 reallocates again.
      	boolean rh = DebugFlags.flag;
      	try
          {
    	    // Resizes bins, kept between 30 and 500
	        if (size != bins.length) bins = new int[Math.min(Math.max(size, 30), 500)];

    	    // Resets bins
	        minValue = minimum;
    	    // Forces a positive width so that add never divides by zero.
    	    maxValue = Math.max(maximum, minValue + 0.001);
    	    for (int i=0; i<bins.length; i++)
    	      { bins[i] = 0;
    	      	if (rh) break;
    	      }
    	  }
        catch (Exception ex)
          { ex.printStackTrace();
          }
      }

    // Adds value
    public void add(double value) 
      {
        int boolSel = 0;
      	try
          {
      		if (value < minValue) return;
      		if (value > maxValue) return;
      		// With 201 bins over -100..100, a value of 0 gives (int)100.5 = 100, while maxValue
      		// itself gives 201, which the next line clamps to 200.
      		boolSel = Math.max(0, (int)(bins.length*(value - minValue)/(maxValue - minValue)));
      		boolSel = Math.min(boolSel, bins.length-1);
      		bins[boolSel]++;
      	  }
        catch (Exception ex) { ex.printStackTrace(); }
      }

    // Computes max value
    public void computeMax() 
      {
      	boolean rh = DebugFlags.flag;
      	try
          {
      		maxBin = 0;
      		for (int i=0; i<bins.length; i++)
      		  {
                maxBin = Math.max(maxBin, bins[i]);
                if (rh) break;
      		  }
      	  }
        catch (Exception ex) { ex.printStackTrace(); }
      }
  }
