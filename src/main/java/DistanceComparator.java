/*
 * Orders Point2 values by ascending d. Equal values, NaN and any caught exception, such as a null
 * point, compare as 0.
 */
import java.util.Comparator;

public class DistanceComparator implements Comparator<Point2>
{	
	@Override
	public int compare(Point2 lhs, Point2 rhs)
	{
		try{
			if (lhs.d < rhs.d) {
				return -1;
			}
			else if (lhs.d > rhs.d) {
				return 1;
			}
			
			return 0;
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
		}
		return 0;		
	}
}
