/**
 * Builds a grid of interpolated values from three numeric columns of a stored table. buildTable
 * queries the named table in the default session, keeps rows where all three columns have values,
 * and copies them into a new table whose value column has its mean subtracted. fillGrid scales
 * those values, sets each cell to a distance-weighted average over the points, then subtracts the
 * cell average. buildGrid creates a grid and calls fillGrid. The static flag is copied into a
 * local at the start of fillGrid and buildTable, and a nonzero copy ends their loops early;
 * exceptions go to ErrorLogger rather than being thrown.
 */
public class GridBuilder 
  {
    /**
     * Read once per call by fillGrid and buildTable; any nonzero value makes their loops stop
     * after the current iteration, leaving later entries unset or uncorrected.
     */
    public static int flag = 0;

    // Encoded texts, decoded with a repeating XOR key
    private static final String[] texts = decode(new String[] { "", "" });

    /**
     * Each character is XORed with one of five keys chosen by its position modulo 5, so the key
     * repeats every five characters; there is one interned output string per input string.
     */
    private static String[] decode(String[] encoded)
      {
        String[] result = new String[encoded.length];
        for (int s = 0; s < encoded.length; s++)
          {
            char[] a = encoded[s].toCharArray();
            for (int q = 0; q < a.length; q++)
              switch (q % 5)
                {
                  case 0: a[q] = (char)(a[q]^20); break;
                  case 1: a[q] = (char)(a[q]^69); break;
                  case 2: a[q] = (char)(a[q]^36); break;
                  case 3: a[q] = (char)(a[q]^121); break;
                  default: a[q] = (char)(a[q]^54); break;
                }
            result[s] = new String(a).intern();
          }
        return result;
      }

    // Returns default session
    public static DataStore getDefaultSession()
      {
        // Looked up afresh on each call, so buildTable's check and query each ask the manager for
        // its default store.
        return DataStoreManager.getInstance().getDefaultStore();
      }

    // Fills grid 
    public static void fillGrid(Config4 grid, String table, String name1, String name2, String name3, double halfSize) 
      {
        // Snapshot of flag taken before any work; changes to flag during the run are not seen.
        int stop = flag;
        try
          {
            // Collects data
            DataTable data = GridBuilder.buildTable(table, name1, name2, name3);
            int count = data.getRowCount();
            // With no usable rows the grid is left as it was, not zeroed.
            if (count < 1) return;
            double[] x = new double[count];
            double[] y = new double[count];
            double[] dd = new double[count];
            // Looks up the three columns by name in the table buildTable returns; x, y and value
            // are read through these indexes.
            int xColumn = data.getColumnIndex("");
            int yColumn = data.getColumnIndex("");
            int valueColumn = data.getColumnIndex("");
            for (int i = 0; i < count; i++) // Collecting data
              {
                x[i] = data.getDouble(i, xColumn); y[i] = data.getDouble(i, yColumn);
                // Each value is scaled by -2000/halfSize; for example, a mean-corrected value of 5
                // with halfSize 100 gives -2000*5/100 = -100.
                dd[i] = -2000.0*data.getDouble(i, valueColumn)/halfSize;
                // Breaking here leaves the remaining coordinate and value entries at 0.
                if (stop != 0) break;
              }

            // The values array is indexed from zero, so every cell write subtracts minColumn and
            // minRow from the grid coordinates.
            float[][] values = grid.getValues();

            // Calculates the grid with inverse-distance weights
            double total = 0;
            int minColumn = grid.getMinColumn(); // Bounds 
            int minRow = grid.getMinRow();
            for (int a = grid.getMinColumn(); a <= grid.getMaxColumn(); a++) 
              {
                for (int b = grid.getMinRow(); b <= grid.getMaxRow(); b++) 
                  {
                    double cellX = grid.getX(a, b); 
                    double cellY = grid.getY(a, b);

                    // The tiny starting denominator keeps the division defined; it is negligible
                    // next to the squared weights, each of which lies in (0, 1].
                    double sum = 0, weightSum = 1e-60; 

                    for (int c = 0; c < count; c++) // Calculating cell
                      {
                        double dx = x[c] - cellX, dy = y[c] - cellY;
                        // Weight falls with squared distance: it is 1 at the point itself and 0.5
                        // at squared distance 1000, and it is squared again below, giving 0.25
                        // there.
                        double weight = 1000.0/(1000.0 + dx*dx + dy*dy);
                        sum += weight*weight*dd[c];
                        weightSum += weight*weight;
                        if (stop != 0) break;
                      } 

                    // total collects every cell value so that its average can be removed in the
                    // second pass.
                    total += sum/weightSum;
                    values[a - minColumn][b - minRow] = (float)(sum/weightSum); // Saving cell

                    if (stop != 0) break;
                  } 
                if (stop != 0) break;
              } 
            // Divides the sum by getColumnCount()*getRowCount() to get the amount subtracted from
            // each cell; an early stop still divides by the full count.
            total /= grid.getColumnCount()*grid.getRowCount();

            // Correction for average
            for (int a = grid.getMinColumn(); a <= grid.getMaxColumn(); a++) 
              {
                for (int b = grid.getMinRow(); b <= grid.getMaxRow(); b++) 
                  {
                    // This second pass runs only after all cells are written, because total must
                    // be complete before it is subtracted.
                    values[a - minColumn][b - minRow] = values[a - minColumn][b - minRow] - (float)total;
                    if (stop != 0) return;
                  } 
                if (stop != 0) return;
              } 
          }
        catch (Exception ex) { ErrorLogger.handle(ex); }
      }

    // Creates the residual grid from the table
    public static Config4 buildGrid(String table, String d1, String d2, String d3, double halfSize) 
      {
        // Stays null if createGrid throws; otherwise the grid is returned even when fillGrid found
        // no rows or logged an error.
        Config4 grid = null;

        try
          {
            grid = AppContext3.getInstance().createGrid();
            GridBuilder.fillGrid(grid, table, d1, d2, d3, halfSize);
          }
        catch (Exception ex) 
          { ErrorLogger.handle(ex);
          }
      	return grid;
      }

    // Creates the table with corrected attribute
    public static DataTable buildTable(String name, String d1, String d2, String d3) 
      {
        // Snapshot of flag, as in fillGrid.
        int stop = flag;
      	try
          {
      		// Checks the table
      	    if (!GridBuilder.getDefaultSession().hasTable(name)) return null;

  	    	// Creates query
  	    	String sql = String.format(texts[1], d1, d2, d3, name);

  	    	// Creates the result table
            DataTable ft = GridBuilder.getDefaultSession().query(name, sql, LabelNames.DEFAULT);

            DataTable tb = new DataTable();
            tb.setName(texts[0]);

            // Three working columns hold x, y and the value that will be mean-corrected, and a
            // fourth column named d3 keeps the uncorrected value.
            int xColumn = tb.addColumn("", ColumnType.Double);
            int yColumn = tb.addColumn("", ColumnType.Double);
            int valueColumn = tb.addColumn("", ColumnType.Double);
            int copyColumn = tb.addColumn(d3, ColumnType.Double);

            // Column positions in the query result; source rows are read through these and written
            // through the columns above.
            int xIndex = ft.getColumnIndex(d1);
            int yIndex = ft.getColumnIndex(d2);
            int valueIndex = ft.getColumnIndex(d3);

            double a = 0; 

            for (int i = 0; i < ft.getRowCount(); i++)
              {
                // A row missing any of the three values is skipped entirely, so it adds nothing to
                // the sum or to the row count.
                if (!ft.hasValue(i, xIndex) || !ft.hasValue(i, yIndex) || !ft.hasValue(i, valueIndex)) continue;
                int row = tb.addRow(); 
                double c = ft.getDouble(i, valueIndex); 
                a += c;
                tb.setDouble(row, xColumn, ft.getDouble(i, xIndex));
                tb.setDouble(row, yColumn, ft.getDouble(i, yIndex));
                tb.setDouble(row, valueColumn, c); 
                tb.setDouble(row, copyColumn, c);
                if (stop != 0) break;
              } 

            // Correction for average
            a /= 1e-10 + tb.getRowCount();
            // The mean is taken over kept rows, with 1e-10 added to the count so an empty table
            // gives a = 0 rather than NaN. For example, values 2, 4 and 9 give a of about 5 and
            // corrected values -3, -1 and 4, while the fourth column keeps 2, 4 and 9.
            for (int i = 0; i < tb.getRowCount(); i++)
              {
                tb.setDouble(i, valueColumn, tb.getDouble(i, valueColumn) - a);
                if (stop != 0) break;
              } 

            // The table is returned after correction; the method returns null instead when the
            // session lacks the table or any exception occurs.
            return tb;
          }
      	catch (Exception ex) { ErrorLogger.handle(ex); return null; }
      }
  }
