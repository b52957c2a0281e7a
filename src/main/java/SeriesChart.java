public class SeriesChart extends ScrollableTablePane
{	
	public SeriesChart()
	{
		super();
		try
		{
			ChartTableModel model = new ChartTableModel(this);
			table.setModel(model);
			this.setColumnWidth(0, 400);
			this.setColumnWidth(1, 800);
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}
}
