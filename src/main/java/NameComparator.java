/*
 * Orders CellValue objects by comparing their getName strings in natural String order; a null on
 * either side makes the pair compare as equal.
 */
import java.util.Comparator;

public class NameComparator
	implements Comparator<CellValue>
{
	public NameComparator()
	{
	}

	@Override
	public int compare(CellValue o1, CellValue o2)
	{
		if(o1 != null && o2 != null)
			return o1.getName().compareTo(o2.getName());
		else
			return 0;
	}
}
