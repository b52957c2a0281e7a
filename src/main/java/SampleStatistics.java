/*
 * Running totals of float samples: a count, a sum and a sum of absolute values, plus size and
 * extra. They are saved to and loaded from a RandomAccessFile only for version 1000, as one int
 * followed by four doubles in a fixed order. With any other version, nothing is read or written
 * and the fields keep their initial values.
 */
import java.io.RandomAccessFile;

//**********************************************
//                SampleStatistics

public class SampleStatistics
{
  public SampleStatistics(
    int size
  )
  {
    this.size =
      size;
  }
  
  public SampleStatistics(
    RandomAccessFile file,
    int version
  )
  {
    try
    {
      // The read order must match the write order in save.
      if( version == 1000 )
      {
        size =
          file.readInt();

        count =
          file.readDouble();
        
        absSum =
          file.readDouble();
        
        sum =
          file.readDouble();
        
        extra =
          file.readDouble();
      }
    }
    
    catch( Exception ex )
    {
     
      ErrorLogger.report( ex );
    }
  }
  
  public void save(
    RandomAccessFile file,
    int version
  )
  {
    try
    {
      if( version == 1000 )
      {
        file.writeInt( size );
        file.writeDouble( count );
        file.writeDouble( absSum );
        file.writeDouble( sum );
        file.writeDouble( extra );
      }
    }
    
    catch( Exception ex )
    {
     
      ErrorLogger.report( ex );
    }
  }
  
  public int size = 0;
  /**
   * count is never zero, even before any sample. After three accumulate calls it is 3.00001.
   */
  public double count = 0.00001;
  public double absSum = 0;
  public double sum = 0;
  public double extra = 0;
  
  public void accumulate(
    float s
  )
  {
    count++;
    absSum += Math.abs( s );
    sum += s;
  }
}
