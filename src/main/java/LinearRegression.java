/**
 * Least-squares fit of y = slope*x + intercept from running sums. addSample accumulates and clears
 * valid, fit solves from the sums and sets valid on success, and project measures a point against
 * the current line. reset clears the sums and count but keeps the last slope and intercept, which
 * project keeps using.
 */
public class LinearRegression
{
	public double fittedX;
	public double fittedY;
	public double orthogonalDistance;
	public double sumX;
	public double sumY;
	public double sumXX;
	public double sumXY;
	public int count;
	public double slope;
	public double intercept;
	protected boolean valid;

	public LinearRegression()
	{
		sumX = 0.0D;
		sumY = 0.0D;
		sumXX = 0.0D;
		sumXY = 0.0D;
		count = 0;
		slope = 0.0D;
		intercept = 0.0D;
		valid = false;
	}

	public boolean isValid()
	{
		return valid;
	}

	public void reset()
	{
		valid = false;
		sumX = 0.0D;
		sumY = 0.0D;
		sumXX = 0.0D;
		sumXY = 0.0D;
		count = 0;
	}

	public void project(double x, double y)
	{
		try
		{
			// fittedX and fittedY are the foot of the perpendicular from (x, y).
			// orthogonalDistance is the signed perpendicular distance, positive above the line.
			// With slope 2, intercept 1 and point (0, 6): fittedX = (0+12-2)/5 = 2, fittedY = 5,
			// distance = 5/sqrt(5), about 2.236.
			double yOnLine = slope * x + intercept;
			double ce = y - yOnLine;
			double num1 = x + slope * y - slope * intercept;
			double den = 1.0D + slope * slope;
			fittedX = num1 / den;
			fittedY = slope * fittedX + intercept;
			double de = ce / Math.sqrt(1.0D + slope * slope);
			orthogonalDistance = de;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public void addSample(double x, double y)
	{
		valid = false;
		sumX += x;
		sumY += y;
		sumXX += x * x;
		sumXY += x * y;
		count++;
	}

	public boolean fit()
	{
		try
		{
			valid = false;
			if(count < 2)
				return false;
			// Example with (0,1), (1,3), (2,5): s12 = 3*13 - 3*9 = 12 and s22 = 3*5 - 9 = 6, so
			// slope = 2 and intercept = (9 - 6)/3 = 1.
			double s12 = (double)count * sumXY - sumX * sumY;
			double s22 = (double)count * sumXX - sumX * sumX;
			// All x values equal gives s22 = 0, a vertical line that has no slope, so fit fails.
			if(Math.abs(s22) < 1E-020D)
				return false;
			slope = s12 / s22;
			intercept = (sumY - slope * sumX) / (double)count;
			return valid = true;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
		return false;
	}
}
