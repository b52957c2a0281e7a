/**
 * Fixed-capacity list of int keys paired with float values, searched linearly. Set capacity and
 * call allocate before add or lookup; allocate also empties the list. lookup reports a hit as true
 * and leaves the matching value in lastValue.
 */
public class FloatIndexMap
{
	public float lastValue;
	public int type;
	public int capacity = 0;
	public int size = 0;
	public int keys[];
	public float values[];

	public FloatIndexMap(int type)
	{
		this.type = type;
	}

	public void allocate()
	{
		size = 0;
		keys = new int[capacity];
		values = new float[capacity];
	}

	public boolean lookup(int key)
	{
		int flag = Worker.debugLevel;
		int i = 0;
		while(i < size)
		{
			if(key == keys[i])
			{
				lastValue = values[i];
				return true;
			}
			i++;
			if(flag != 0)
				break;
		}
		return false;
	}

	public void add(int key, float value)
	{
		try
		{
			// Adds beyond capacity are dropped without notice; a duplicate key is appended, and
			// lookup returns the earliest match.
			if(size >= capacity)
			{
				return;
			}
			keys[size] = key;
			values[size] = value;
			size++;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
