/**
 * Least-squares fit of y = intercept + linear·x + quadratic·x², built from running sums. add
 * accumulates count, the powers of x up to x⁴, y, x·y and x²·y, and clears solved. For example,
 * the single point (2, 3) gives sums 2, 4, 8, 16 and 3, 6, 12. solve puts these into the 3×3
 * normal equations and solves them with DoubleMatrix; on an exception the coefficients stay zero
 * and solved stays false. evaluate uses whatever coefficients are current. reset zeroes the sums.
 * selfTest samples y = 0.5 − 3x + 5x² at random x in [-20, 20) and then solves, adding only one
 * point when Config4.mode is nonzero.
 */
public class QuadraticFit {

	public double sumX = 0;
	public double sumX2 = 0;
	public double sumX3 = 0;
	public double sumX4 = 0;

	public double sumY = 0;
	public double sumXY = 0;
	public double sumX2Y = 0;

	public int count = 0;

	public double intercept, linear, quadratic;

	public boolean solved = false;

    public static void selfTest() {
		int i = Config4.mode;

	  try
		{
			double d1 = 0.5;
			double d2 = -3;
			double d3 = 5;

			QuadraticFit f = new QuadraticFit();

			for (int j = 0; j < 100; j++) {

				double d = -20 + 40 * Math.random();
				double n = d1 + d2 * d + d3 * d * d;


				f.add(d, n);

				if (i != 0) break;

			}


			f.solve();

			double diff1 = f.intercept - d1;
			double diff2 = f.linear - d2;
			double diff3 = f.quadratic - d3;


			f.solved = true;

			return;

		}
		
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
		}


	public double evaluate(double v) {

		return intercept + linear * v + quadratic * v * v;

	}


	public void add(double v, double v1) {

		solved = false;

		count++;

		sumX += v;
		sumX2 += v * v;
		sumX3 += v * v * v;
		sumX4 += v * v * v * v;

		sumY += v1;
		sumXY += v * v1;
		sumX2Y += v * v * v1;

	}


	public void reset() {

		solved = false;

		sumX = sumX2 = sumX3 = sumX4 = 0;

		sumY = sumXY = sumX2Y = 0;
		count = 0;

	}



	public void solve() {

		try {
			solved = false;

			intercept = 0;
			linear = 0;
			quadratic = 0;


			DoubleMatrix matrix = new DoubleMatrix(3, 3);

			matrix.data[0][0] = count;
			matrix.data[0][1] = sumX;
			matrix.data[0][2] = sumX2;

			matrix.data[1][0] = sumX;
			matrix.data[1][1] = sumX2;
			matrix.data[1][2] = sumX3;
			matrix.data[2][0] = sumX2;
			matrix.data[2][1] = sumX3;
			matrix.data[2][2] = sumX4;

			DoubleMatrix column = new DoubleMatrix(3, 1);

			column.data[0][0] = sumY;
			column.data[1][0] = sumXY;
			column.data[2][0] = sumX2Y;

			DoubleMatrix result = matrix.solve(column);

			intercept = result.data[0][0];
			linear = result.data[1][0];
			quadratic = result.data[2][0];

			solved = true;
			}

		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
