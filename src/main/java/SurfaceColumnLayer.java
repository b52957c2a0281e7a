//---------------------------------------------------------------------------
public class SurfaceColumnLayer extends ReportTask
{
	/**
	 * This is the index of the weight column in the input table, or -999 when the named column is
	 * absent.
	 */
	protected int dataIndex;
	protected String columnName;
	protected Config4 surfaceModel;
	protected double threshold;
	
	public Config4 getSurfaceModel()
	{
		return surfaceModel;
	}
	
	//---------------------------------------------------------------------------
	public SurfaceColumnLayer(
		ColumnTable2 fullCoords,
		String columnName,
		String dataLabel, 
		double threshold,
		double leakWeight,
		Config4 surfaceModel)
		throws Exception
	{
		try
		{
			// find the named column in the data grid
			if (fullCoords.hasColumn(columnName))
				dataIndex = fullCoords.getColumnIndex(columnName);
			else // otherwise mark the column as missing
				dataIndex = -999;
				
			// The output column is named by dataLabel; the columnName argument is used only to
			// find the input column.
			this.columnName = dataLabel;
			this.surfaceModel = surfaceModel;
			// The model is initialized here, before processPoint adds any samples.
			this.surfaceModel.initialize();
			this.threshold = threshold;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	//---------------------------------------------------------------------------
	@Override
	public void finish() throws Exception
	{
		try
		{
			// The model is solved with argument 3 using the samples collected through
			// processPoint.
			surfaceModel.solve(3);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	//---------------------------------------------------------------------------
	public void recomputeTables() throws Exception
	{
		try
		{
			// The source and target tables each get a column of model values at every row's x and
			// y. The column selector is told after each table, and the views are refreshed once at
			// the end.
			int srcColIndex = sourceTable.addColumn(columnName, ColumnType.Double);
			
			for(int i = 0; i < sourceTable.getRowCount(); ++i)
			{
				double cx = sourceTable.getDouble(i, sourceX);
				double cy = sourceTable.getDouble(i, sourceY);
				
				float value = surfaceModel.evaluate(cx, cy);
				// The model returns a float, which is stored into a Double column.
				sourceTable.setValue(i, srcColIndex, value);
			}
			
			context.getColumnSelector().columnChanged(sourceTable, columnName);
			
			int tgtColIndex = targetTable.addColumn(columnName, ColumnType.Double);
			
			for(int i = 0; i < targetTable.getRowCount(); ++i)
			{
				double cx = targetTable.getDouble(i, targetX);
				double cy = targetTable.getDouble(i, targetY);
				
				float value = surfaceModel.evaluate(cx, cy);
				targetTable.setValue(i, tgtColIndex, value);
			}		
			
			context.getColumnSelector().columnChanged(targetTable, columnName);
			context.refreshViews();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	//---------------------------------------------------------------------------
	@Override
	public void processPoint() throws Exception
	{
		try
		{
			// without a data column there is nothing to add
			if (dataIndex < 0)
				return;
				
			// The weight is read from row limit of the input table, in the column found by the
			// constructor.
			float weight = in.getFloat(limit, dataIndex);
			
			// points beyond the threshold are skipped
			if (originX > threshold)
				return;
			
			// negative weights are skipped
			if (weight < 0)
				return;
			
			// Accepted samples are added at the clipped position with a fixed last argument of 1.
			surfaceModel.addSample(clipX, clipY, weight, 1.0f); 
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
} // class SurfaceColumnLayer
