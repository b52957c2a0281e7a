/*
 * Orders RankedValue objects ascending by value: equal gives 0, greater 1, smaller -1.
 */
import java.util.Comparator;

public class ValueComparator
	implements Comparator<RankedValue> {

	public ValueComparator() {


	}

	@Override
	public int compare(RankedValue Value1,
RankedValue Value2) {

		try
			{if (Value1.value == Value2.value) return 0;

		else if (Value1.value >= Value2.value) {


		return 1;
		}

		}
		
		catch(Exception e)
			{
			ErrorLogger.log(e);
			return 0;
		}
		
return -1;
	}



}
