/*
 * Records a component's place in a Grid, clamping the start column to at least 0 and the row span
 * to at least 2.
 */
import javax.swing.JComponent;

public class LayoutCell
{
	public int startColumn, spanRows, sequence, padding, offset;
	public JComponent component=null;
	final Grid owner;

	public LayoutCell(Grid grid, JComponent comp, int col, int rowSpan)
	{
		if(AppContext3.debugFlag!=0)
		{
			ItemComboBox.guard+=1;
		}
		owner=grid;
		startColumn=Math.max(col,0);
		spanRows=Math.max(rowSpan,2);
		component=comp;
	}
}
