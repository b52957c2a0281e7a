/*
 * Wraps one JTable in a scroll pane with both scrollbars always shown and column auto-resize
 * turned off. Columns therefore keep the widths set through setColumnWidth, and a wide table
 * scrolls sideways instead of shrinking.
 */
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

//This widget extends JScrollPane and has a JTable as its child component

public class ScrollableTablePane extends JScrollPane
{

    protected JTable table = new JTable();

    public JTable getTable() { return table;}

    public ScrollableTablePane()
    {
        try
        {
            table.setGridColor(Color.LIGHT_GRAY);
            table.setShowGrid(true);
            // With auto-resize off, column widths are not redistributed when the viewport size
            // changes.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            this.setViewportView(table);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void setColumnWidth(int column,int width)
    {
        try
        {
            TableColumnModel colModel = table.getColumnModel();
            int columnCount = colModel.getColumnCount();

            try
            {
                // Out-of-range indices, including any index when the table has no columns, return
                // without changing anything.
                if(column < 0 || column >= columnCount) return;
            }
            catch(Exception e)
            {
                throw e;
            }

            TableColumn col = colModel.getColumn(column);
            // Preferred and minimum width are set to the same value, so the column cannot be
            // resized narrower than width.
            col.setPreferredWidth(width);
            col.setMinWidth(width);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }

    }
}
