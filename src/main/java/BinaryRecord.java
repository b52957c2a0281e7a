/*
 * Holds one binary record (width, height, cell size, skew, rotation and an array of float samples)
 * and moves it to and from a RandomAccessFile. Both read and write start with the owner's format
 * id and then a type id. read rejects a mismatched format id and picks one of four layouts: 1000
 * has width, height and cell size, 1001 adds skew, and 1002 and 1003 add skew and rotation. Types
 * 1000 to 1002 carry exactly owner.sampleCount floats, while 1003 passes the samples through
 * FileUtils.readFloats and writeFloats. write always emits type 1003; read logs and rethrows
 * failures, while write and clearSamples log them and carry on.
 */
import java.io.RandomAccessFile;

public class BinaryRecord
{
	/**
	 * Filled once by the static block; read uses entry 1 as the format-mismatch message and entry
	 * 0 for an unknown type id.
	 */
	private static final String[] lookupStrings;

	public int width;
	public int height;
	public double cellSize;
	/**
	 * read replaces this with a new array each time: owner.sampleCount long for types 1000 to
	 * 1002, and whatever FileUtils.readFloats returns for 1003. If it is null, write logs the
	 * exception after the ids and header fields are already written.
	 */
	public float samples[];
	public float noDataValue;
	public double skew;
	public double rotation;
	public long timestamp;
	final Config2 owner;

	/**
	 * These defaults survive a read of a layout that lacks the field: a type 1000 record keeps
	 * skew 1 and rotation 0 on a fresh object, or the values from an earlier read on a reused one.
	 */
	public BinaryRecord(Config2 owner)
	{
		this.owner = owner;
		noDataValue = -9999F;
		rotation = 0.0D;
		skew = 1.0D;
		timestamp = -9999L;
	}

	/**
	 * Resets height only, not width, and zeroes the first owner.sampleCount entries; a shorter or
	 * null array raises an exception that is logged after any entries already zeroed.
	 */
	public void clearSamples()
	{
		int flag = Config2.debugLevel;
		try
		{
			height = 0;
			int j = 0;
			do
			{
				if(j >= owner.sampleCount)
					return;
				samples[j] = 0.0F;
				j++;
			} while(flag == 0);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public void read(RandomAccessFile in)
		throws Exception
	{
		int flag = Config2.debugLevel;
		try
		{
			int fmt = in.readInt();
			// The check comes before any field is assigned, so a wrong format id leaves the object
			// unchanged.
			if(fmt != owner.formatId)
				throw new Exception(lookupStrings[1]);
			int typeId = in.readInt();
			// Worked size for type 1001 with sampleCount 100: 8 bytes of ids, 24 header bytes (two
			// ints and two doubles), then 400 bytes of floats, 432 in total.
			if(typeId == 1000)
			{
				width = in.readInt();
				height = in.readInt();
				cellSize = in.readDouble();
				samples = new float[owner.sampleCount];
				int l = 0;
				while(l < owner.sampleCount)
				{
					samples[l] = in.readFloat();
					l++;
					if(flag != 0)
					{
						AppContext3.eventCount++;
						break;
					}
				}
				if(flag == 0)
					return;
			}
			if(typeId == 1001)
			{
				width = in.readInt();
				height = in.readInt();
				cellSize = in.readDouble();
				skew = in.readDouble();
				samples = new float[owner.sampleCount];
				int i = 0;
				while(i < owner.sampleCount)
				{
					samples[i] = in.readFloat();
					i++;
					if(flag != 0)
						break;
				}
				if(flag == 0)
					return;
			}
			if(typeId == 1002)
			{
				width = in.readInt();
				height = in.readInt();
				cellSize = in.readDouble();
				skew = in.readDouble();
				rotation = in.readDouble();
				samples = new float[owner.sampleCount];
				int j = 0;
				while(j < owner.sampleCount)
				{
					samples[j] = in.readFloat();
					j++;
					if(flag != 0)
						break;
				}
				if(flag == 0)
					return;
			}
			if(typeId == 1003)
			{
				width = in.readInt();
				height = in.readInt();
				cellSize = in.readDouble();
				skew = in.readDouble();
				rotation = in.readDouble();
				samples = FileUtils.readFloats(in);
				if(flag == 0)
					return;
			}
			// Any type id other than 1000 to 1003 ends here, with no field changed.
			throw new Exception(lookupStrings[0]);
		}
		catch(Exception e)
		{
			// Stream errors such as a short file also pass through here, so fields assigned before
			// the failure keep their new values.
			ErrorLogger.log(e);
			throw e;
		}
	}

	public void write(RandomAccessFile out)
	{
		int flag = Config2.debugLevel;
		try
		{
			out.writeInt(owner.formatId);
			// Fixing the type at 1003 means every written record is read back through the
			// FileUtils.readFloats branch.
			int typeId = 1003;
			out.writeInt(typeId);
			if(typeId == 1000)
			{
				out.writeInt(width);
				out.writeInt(height);
				out.writeDouble(cellSize);
				int l = 0;
				do
				{
					if(l >= samples.length)
						break;
					out.writeFloat(samples[l]);
					l++;
				} while(flag == 0);
			}
			if(typeId == 1001)
			{
				out.writeInt(width);
				out.writeInt(height);
				out.writeDouble(cellSize);
				out.writeDouble(skew);
				int i = 0;
				do
				{
					if(i >= samples.length)
						break;
					out.writeFloat(samples[i]);
					i++;
				} while(flag == 0);
			}
			if(typeId == 1002)
			{
				out.writeInt(width);
				out.writeInt(height);
				out.writeDouble(cellSize);
				out.writeDouble(skew);
				out.writeDouble(rotation);
				int j = 0;
				do
				{
					if(j >= samples.length)
						break;
					out.writeFloat(samples[j]);
					j++;
				} while(flag == 0);
			}
			if(typeId == 1003)
			{
				out.writeInt(width);
				out.writeInt(height);
				out.writeDouble(cellSize);
				out.writeDouble(skew);
				out.writeDouble(rotation);
				FileUtils.writeFloats(out, samples, samples.length);
			}
		}
		catch(Exception e)
		{
			// The caller gets no signal of failure, and bytes written before the error stay in the
			// file.
			ErrorLogger.log(e);
		}
	}

	// Decodes the obfuscated string table.
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while(pos < chars.length)
			{
				int key;
				switch(pos % 5)
				{
				case 0:
					key = 60;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 88;
					break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		lookupStrings = decoded;
	}
}
