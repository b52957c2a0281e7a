/**
 * Plain holder of public fields; a new entry has null strings and dataset and zero columns.
 */
public class RecordEntry
{
	public String source;
	public String title;
	public String subtitle;
	public Source dataset;
	public int columns;

	public RecordEntry()
	{
	}
}
