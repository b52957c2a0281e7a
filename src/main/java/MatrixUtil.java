/**
 * Approximately solves a x = b with exactly four conjugate gradient steps, in double and float
 * versions, and averages arrays. Each solver takes b as its first residual and first search
 * direction. Each step computes a step length, updates x and the residual, then builds the next
 * direction from the ratio of new to old squared residual norms. The new values are copied back
 * for the next step, and any failure is logged and yields null.
 */
public class MatrixUtil {

	// strings are stored XOR-encoded with a five-value key
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "" };
		int[] key = { 100, 104, 110, 126, 109 };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				chars[pos] ^= key[pos % 5];
			}
			STRINGS[index] = new String(chars).intern();
		}
	}

	public MatrixUtil() {
	} 
	
	/**
	 * Runs four conjugate gradient steps on a x = b
	 */
	public static DoubleMatrix solveMatrix(DoubleMatrix a, DoubleMatrix b) {

		try {
			int size = a.columns;
			int maxIt = b.rows;
			DoubleMatrix x = new DoubleMatrix(size, 1);
			DoubleMatrix xNew = new DoubleMatrix(size, 1);
			DoubleMatrix den = new DoubleMatrix(size, 1);
			DoubleMatrix z = new DoubleMatrix(size, 1);
			DoubleMatrix zNew = new DoubleMatrix(size, 1);
			DoubleMatrix AP = new DoubleMatrix(size, 1);
			DoubleMatrix ZTranspose = new DoubleMatrix(1, size);
			DoubleMatrix aTranspose = new DoubleMatrix(maxIt, 1);
			DoubleMatrix alpha = new DoubleMatrix(maxIt, 1);
			DoubleMatrix MinuAp = new DoubleMatrix(size, 1);
	
			// The starting guess is zero, so the first residual and direction are simply b.
			for (int i = 0; i < size; i++) {
				x.data[i][0] = 0;
			}
	
			DoubleMatrix r = DoubleMatrix.copy(b);
			z = DoubleMatrix.copy(r);
			AP = a.multiply(z);
			double zeta = 0.0;
			double zetaX = 0.0;
				
			// Four steps always run; no residual test stops the loop early.
			for (int j = 0; j < 4; j++) {
				
				DoubleMatrix ZT = z.transpose();
				DoubleMatrix denT = ZT.multiply(AP);
				double Z = r.squaredNorm();
				double d = denT.data[0][0];
					
				// The step length is r·r over z·(a z); for example, r·r = 8 and z·a z = 4 give
				// zeta = 2, so x moves two lengths of z.
				zeta = Z / d;
				xNew = x.addScaled(z, zeta);
				average(xNew.transpose().data[0]);
				DoubleMatrix rNew = r.subtractScaled(AP, zeta);
				average(rNew.transpose().data[0]);
				double d1 = rNew.squaredNorm();
				double d2 = r.squaredNorm();
				// bi weights the old direction by the ratio of new to old squared residual norms;
				// for example, 2 over 8 gives 0.25.
				double bi = d1 / d2;
	
				zNew = rNew.addScaled(z, bi);
				
				DoubleMatrix APNew = a.multiply(zNew);
				// Copying x, r, z and a z carries this step's results into the next step.
				x = DoubleMatrix.copy(xNew);
				r = DoubleMatrix.copy(rNew);
				z = DoubleMatrix.copy(zNew);	
				AP = DoubleMatrix.copy(APNew);
				
			}
	
			// The result is x after the fourth step.
			return xNew;
		}

		catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}


	/**
	 * Runs four conjugate gradient steps on a x = b and prints the averages of each step
	 */
    public static FloatMatrix solveFloatMatrix(FloatMatrix a, FloatMatrix b) {

		try {
			int size = a.columns;
			int maxIt = b.rows;
			FloatMatrix x = new FloatMatrix(size, 1);
			FloatMatrix xNew = new FloatMatrix(size, 1);
	
			FloatMatrix r = FloatMatrix.copy(b);
			FloatMatrix z = FloatMatrix.copy(r);
			FloatMatrix AP = a.multiply(z);
		
			float zeta = 0.0f;
			float zetaX = 0.0f;
			for (int j = 0; j < 4; j++) {
				
	
				FloatMatrix ZT = z.transpose();
				FloatMatrix denT = ZT.multiply(AP);
				float Z = r.squaredNorm();
				float d = denT.data[0][0];
					
				// This follows the same step as the double version, computed in float precision.
				zeta = Z / d;
				xNew = x.addScaled(z, zeta);
				float averX = average(xNew.transpose().data[0]);
				FloatMatrix rNew = r.subtractScaled(AP, zeta);
				double averr = average(rNew.transpose().data[0]);
				// Prints the step number, then the solution and residual averages and their ratio.
				System.out.println(STRINGS[0] + j + "");
				System.out.println(STRINGS[3] + averX + STRINGS[1] + averr + STRINGS[2] + averr/averX);
				float d1 = rNew.squaredNorm();
				float d2 = r.squaredNorm();
				float bi = d1 / d2;
	
				FloatMatrix zNew = rNew.addScaled(z, bi);
				FloatMatrix APNew = a.multiply(zNew);
				x = FloatMatrix.copy(xNew);
				r = FloatMatrix.copy(rNew);
				z = FloatMatrix.copy(zNew);
				AP = FloatMatrix.copy(APNew);
			}
	
			return xNew;
		}

		catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	} 
	
	/**
	 * Sums the values and divides by the count; for example, {1, 2, 3, 6} gives 12 / 4 = 3. An
	 * empty array gives NaN from 0 / 0, and a null array is logged and returns -1.
	 */
	public static double average(double [] array) {
		try {
			double t = 0;
			int length = array.length;
			for (double m: array) {
			 t += m;
			}
			return t/length;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return -1;
		}
	} 
	
	/**
	 * This is the float counterpart of the double average and handles empty and null arrays the
	 * same way.
	 */
	public static float average(float [] array) {
		try {
			float t = 0;
			int length = array.length;
			for (float m: array) {
			 t += m; 
			}
			return t/length;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return -1;
		}
	}
	

}
