// Table pane with a default model and two sized columns. 
public class DefaultListTable extends ScrollableTablePane
{
	// Create with default settings. 
	public DefaultListTable()
	{
		try
		{
			table.setModel(new ModelAdapter(this));
			setColumnWidth(0, 400);
			setColumnWidth(1, 800);
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
}
