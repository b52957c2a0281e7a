/*
 * Reads and writes a fixed binary header on a RandomAccessFile. The header is a magic int, a
 * version int and then, for version 1000, width, height, count and offset as ints and timestamp as
 * a long. Reading checks the magic first, then reads the fields and keeps the record only when
 * RuntimeFlags.mode is zero; otherwise it throws. Every failure in reading or writing goes to
 * ErrorLogger and is then rethrown.
 */
import java.io.RandomAccessFile;

public class IndexRecord
  {
  /**
   * Written first by write and compared with the first int read by the file constructor.
   */
  protected int magic=54564565;
  public int width,height;
  public int count=0;
  /**
   * These -9999 values are what a record built from width and height carries until they are set.
   */
  public int offset=-9999;
  public long timestamp=-9999;

  private static final String messages[]=decode(new String[] { "","" });

    // Removes the XOR mask from every entry of the string table
  private static String[] decode(String encoded[])
    {
    String out[]=new String[encoded.length];
    for(int k=0; k<encoded.length; ++k)
      {
      char cs[]=encoded[k].toCharArray();
      for(int i=0; i<cs.length; ++i)
        {
        // The mask depends on the position modulo 5, so the sixth character reuses the first
        // character's mask.
        int mask;
        switch(i%5)
          {
          case 0: mask=3; break;
          case 1: mask=115; break;
          case 2: mask=4; break;
          case 3: mask=12; break;
          default: mask=22; break;
          }
        cs[i]=(char)(cs[i]^mask);
        }
      out[k]=new String(cs).intern();
      }
    return(out);
    }

  public IndexRecord(int width_,int height_)
    {
    width=width_;
    height=height_;
    }

  public IndexRecord(RandomAccessFile in)
      throws Exception
    {
    int mode=RuntimeFlags.mode;
    try
      {
      int file_magic=in.readInt();
      try {
        if(file_magic!=magic)
          throw new Exception(messages[1]); }
      catch(Exception e)
        { throw e; }

      // Any version other than 1000 skips the field reads and falls through to the throw.
      int version=in.readInt();
      if(version==1000)
        {
        width=in.readInt();
        height=in.readInt();
        count=in.readInt();
        offset=in.readInt();
        timestamp=in.readLong();
          // The record is only accepted in run mode zero
        if(mode==0)
          return;
        ++Counters.total;
        }

      throw new Exception(messages[0]);
      }
    catch(Exception e)
      { ErrorLogger.log(e);
        throw e; }
    }

  public void write(RandomAccessFile out)
      throws Exception
    {
    try
      {
      // The version is fixed, so the branch is always taken and each header is 4+4+4*4+8 = 32
      // bytes.
      final int version=1000;
      try {
        out.writeInt(magic);
        out.writeInt(version);
        if(version==1000)
          {
          out.writeInt(width);
          out.writeInt(height);
          out.writeInt(count);
          out.writeInt(offset);
          out.writeLong(timestamp);
          }
        }
      catch(Exception e)
        { throw e; }
      }
    catch(Exception e)
      { ErrorLogger.log(e);
        throw e; }
    }
  }
