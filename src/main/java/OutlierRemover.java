public class OutlierRemover
extends ReportTask
{
	public boolean useDistanceCheck = false;
	public boolean alwaysRemove = false;
	public boolean removeOnFlagE = false;
	public boolean removeOnFlagF = false;
	protected int index;
	public int removedCount = 0;
	
	public OutlierRemover(ColumnTable2 input, String column)
	throws Exception {
		try {
		if (input.hasColumn(column)) {
			index = input.indexOf(column);
		if (ReportTask.mode == 0) {
		return;
		}
		}
		
index = -999;		}
		
		catch(Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	@Override
	public void setup() throws Exception {
	}


	@Override
	public void apply() throws Exception {
		try {
		if (index < 0) return;
		float obs = ChangeEvent2.get(row, index);
		if (obs < -200) return;
		time = obs;
		model.update(time, time, site);
		
		if (model.count < 1) {
			if (alwaysRemove) {
				ChangeEvent2.set(row, index, -9999f);
				removedCount++;
			}		
			else if (removeOnFlagE && model.firstFlag) {
				ChangeEvent2.set(
					row, index, -9999f);
				removedCount++;
			}
			else if (removeOnFlagF && model.secondFlag) {
				ChangeEvent2.set(
					row, index, -9999f);
				removedCount++;
			}	
			return;
		}	
		if (!useDistanceCheck) return;
		
		double d = Math.abs(
			model.estimate - obs);
		double e = model.tolerance();
		
		try
			{
			if (d > e) {
				ChangeEvent2.set(
					row, index, -9999f);
				removedCount++;
			}		
		}
		catch(Exception e2)
			{
			throw e2;
		}
	}
		
		catch(Exception e)
			{
			ErrorLogger.log(e);
				throw e;
		}
	}
}
