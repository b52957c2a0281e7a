/*
 * Orders points by x, then y, then z, ascending; an exception, such as from a null point, is
 * logged and the pair compares equal.
 */
import java.util.Comparator;

public class TripleComparator implements Comparator <Point3D>
{
    @Override
    public int compare (Point3D first, Point3D second)
    {
        try 
        {
            if (first.x < second.x)
                return -1;
            else if (first.x > second.x)
                return 1;

            if (first.y < second.y)
                return -1;
            else if (first.y > second.y)
                return 1;

            // With x and y tied, a NaN z on either side fails both tests and reaches return 1.
            if (first.z < second.z)
                return -1;
            else if (first.z <= second.z)
                return 0;

            return 1;
        }
        catch (Exception x)
        {
            ErrorLogger.log( x );
            return 0;
        }
    }
}
