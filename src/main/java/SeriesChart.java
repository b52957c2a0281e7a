/**
 * Scrollable table bound to a ModelAdapter over this pane, with its first two columns 400 and 800
 * wide.
 */
public class SeriesChart extends ScrollableTablePane
{	
	public SeriesChart()
	{
		super();
		try
		{
			ModelAdapter model = new ModelAdapter(this);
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
