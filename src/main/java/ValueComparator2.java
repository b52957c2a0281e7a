/*
 * Orders samples by ascending value, with equal values returning zero; a failure is logged and
 * counts as equal.
 */
import java.util.Comparator;

public class ValueComparator2 implements Comparator<Sample> {

	@Override
	public int compare(Sample s1, Sample s2) {
		try {
			if (s1.value == s2.value) {
				return 0;
			}
			
			if (s1.value >= s2.value) {
				return 1;
			}
			
			return -1;
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return 0;
		}
	}
}
