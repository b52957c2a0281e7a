// Series of recorded values
public class SampleSeries
  {
    // Fields
    public double startTime;
    public double endTime;
    /**
     * Number of recorded samples, and the index that the next record writes to.
     */
    public int count;
    public IntArray samples;
    final SampleCollector owner;

    // Constructor
    public SampleSeries(SampleCollector owner, double x1, double x2)
      {
        super();
        this.owner = owner;
      	count = 0;
      	samples = new IntArray();
      	startTime = x1;
      	endTime = x2;
      }

    // Records value
    public void record(long length) 
      { 
      	try
          {
            // count advances only after set succeeds, so a failed write leaves it unchanged.
            samples.set(count, length);
            count++;
          }
        catch (Exception ex) 
          {
            ErrorLogger.handle(ex);
          }
      }
  }
