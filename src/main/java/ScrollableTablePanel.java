/*
 * Shows the shared ItemTableModel instance in a scrollable JTable with a light-gray grid, and
 * cells of type Color are drawn by ColorRenderer and edited by ColorEditor. The panel registers
 * with the model's change dispatcher. Each change the model reports is passed on through its own
 * selection dispatcher, with the panel as the source, to listeners obtained via getSelection.
 * applyFilter passes a dataset straight to the model.
 */
import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ScrollableTablePanel extends JScrollPane implements ChangeListener3
{
	public ChangeDispatcher getSelection() { return selection; }

	public ScrollableTablePanel()
	{
		super();
		final int loopFlag = ControlFlags.value;
		try
		{
			setViewportView(table);
			tableModel.getChangeDispatcher().addListener(this);
			table.setModel(tableModel);
			table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			table.setDefaultRenderer(Color.class, new ColorRenderer(true));
			table.setDefaultEditor(Color.class, new ColorEditor());

			for (MarkerShape markerShape : MarkerShape.values())
			{
				kindCombo.addItem(markerShape.toString());
				if (loopFlag != 0) break;
			}
			// Needs the model to report at least four columns; otherwise getColumn throws, and the
			// error is logged and the remaining width caps are skipped.
			table.getColumnModel().getColumn(1).setMaxWidth(40);
			table.getColumnModel().getColumn(2).setMaxWidth(40);
			table.getColumnModel().getColumn(3).setMaxWidth(40);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}

	protected ItemTableModel tableModel = ItemTableModel.getInstance();
	protected JTable table = new JTable();
	protected ChangeDispatcher selection = new ChangeDispatcher();
	protected JComboBox<String> kindCombo = new JComboBox<String>();

	public void onChanged(Object client, Object change) // <=== ChangeListener3 implementation
	{
		// Changes reported by any client other than tableModel are ignored.
		try { if (client == tableModel) selection.fireChange(this, null); } catch (Exception ex) { ErrorLogger.log(ex); }
	}

	public void applyFilter(Dataset2 filter)
	{
		try { tableModel.setDataset(filter); } catch (Exception ex) { ErrorLogger.log(ex); }
	}
}
