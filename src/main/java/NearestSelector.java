/**
 * Selects up to num arcs whose midpoint lies strictly within maxradius of (x, y), keeping the
 * closest, and pushes that selection to the application context. Each arc row's two end keys are
 * mapped through converters to rows of the start and end tables, which hold coordinates and a
 * boolean flag. Arcs with either end flagged are skipped. arcs is made inactive first; when
 * nothing qualifies it stays so and no selection update is made. Errors are logged and end the
 * call.
 */
public class NearestSelector
{
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode("") };

	// XOR each character with a key that repeats every five positions
	private static String decode(String source)
	{
		char[] chars = source.toCharArray();
		int pos = 0;
		while(pos < chars.length){
			int key;
			switch(pos % 5){
				case 0: key = 95; break;
				case 1: key = 97; break;
				case 2: key = 73; break;
				case 3: key = 28; break;
				default: key = 48; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		return new String(chars).intern();
	}

	public static void selectNearest(Dataset2 arcs, double x, double y, double maxradius, int num)
	{
		try{
			arcs.setActive(false);
			AppContext3 ac = AppContext3.getInstance();
			int neighbor_count = num;
			// Squared distances are compared, so rejected arcs never need a square root.
			double maxdist_sq = maxradius*maxradius;
			int found = 0;
			long indices[] = new long[neighbor_count];
			double distances[] = new double[neighbor_count];
			
			ColumnTable2 atable = ac.getGraph().getArcTable();			
			int arc_a = atable.columnIndex(STRINGS[3]);
			int arc_b = atable.columnIndex(STRINGS[0]);
	
			DataTable btable = ac.getStartTable();
			Converter converterb = ac.getStartIndex();
			int btable_acol = btable.columnIndex(STRINGS[4]);
			int xa_col = btable.columnIndex(STRINGS[2]);
			int ya_col = btable.columnIndex(STRINGS[1]);
			
			DataTable ctable = ac.getEndTable();
			Converter converterc = ac.getEndIndex();
			int ctable_acol = ctable.columnIndex(STRINGS[4]);
			int xb_col = ctable.columnIndex(STRINGS[2]);
			int yb_col = ctable.columnIndex(STRINGS[1]);
			
			long i;
			
			for(i=0;i<atable.rowCount();i++){
				int b = converterb.indexOf(atable.getValue(i, arc_a));
				int c = converterc.indexOf(atable.getValue(i, arc_b));
				
				try{
					if(btable.getBoolean(b, btable_acol) || ctable.getBoolean(c, ctable_acol)){
						continue;
					}
				}
				catch(Exception ex1){
					throw ex1;
				}
				
				double xb = btable.getDouble(b, xa_col);
				double yb = btable.getDouble(b, ya_col);
				double xc = ctable.getDouble(c, xb_col);
				double yc = ctable.getDouble(c, yb_col);				
				// This is the midpoint's offset from (x, y). For ends (0,0) and (4,0) and point
				// (1,0), the offset is (1,0) and d is 1.
				double midx = 0.5*(xb + xc) - x;
				double midy = 0.5*(yb + yc) - y;
				double midlength_sq = midx*midx + midy*midy;
				if(midlength_sq >= maxdist_sq){
					continue;
				}
				
				double d = Math.sqrt(midlength_sq);
				
				try{
					// The first num qualifying arcs fill the slots in the order found.
					if(found < neighbor_count){
						indices[found] = i;
						distances[found] = d;
						found++;
						continue;
					}
				}
				catch(Exception ex0){
					throw ex0;
				}
				
				// Once the slots are full, each new arc is compared with the current farthest kept
				// arc, found by a linear scan. It replaces that arc only if strictly closer, so
				// equal distances keep the earlier arc.
				double maxdist = 0.0;
				int maxindex = 0;
				
				for(int j=0;j<neighbor_count;j++){
					if(distances[j] > maxdist){
						maxdist = distances[j];
						maxindex = j;
					}
				}

				try{
					if(d < maxdist){
						distances[maxindex] = d;
						indices[maxindex] = i;
					}
				}
				catch(Exception ex2){
					throw ex2;
				}
			}

			if(found < 1){
				return;
			}
			
			IntArray arr = new IntArray();
			
			// The kept indices stay in fill and replacement order, not sorted by distance.
			for(i=0;i<found;i++){
				arr.set((int) i, indices[(int)i]);
			}
			
			atable.selectRows(arcs, arr, found);
			
			ac.applySelection(arcs, true, true);
			
			ac.updateSelection(arcs, false, false);
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
			return;
		}
	}
}
