/*
 * One shared table model over the channels of one dataset, with columns for name, colour, shown
 * and selected. Name, shown and selected are read from and written to the channel itself, while
 * colours live in a per-row list owned by this model. setDataset refills that list from the
 * dataset's series style and tells both table and dispatcher listeners; each cell edit refreshes
 * its row and fires the dispatcher with the edited channel.
 */
import java.awt.Color;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;

// The shared table of the traces of a dataset: name, colour, shown, selected; edits go to the traces and are told
// to the change dispatcher's listeners.
public class ItemTableModel extends AbstractTableModel {
    private static final ItemTableModel instance = new ItemTableModel();
    private static final Class<?>[] TYPES = {String.class, Color.class, Boolean.class, Boolean.class};
    protected final ChangeDispatcher dispatcher = new ChangeDispatcher();
    protected final ArrayList<Color> colors = new ArrayList<>();
    protected Dataset2 dataset;

    public static ItemTableModel getInstance() {
        return instance;
    }

    public ChangeDispatcher getChangeDispatcher() {
        return dispatcher;
    }

    public void setDataset(Dataset2 dataset) {
        this.dataset = dataset;
        colors.clear();
        // One colour per row, all taken from the series style, so a colour edit lasts only until
        // the next setDataset.
        for (int i = 0; i < getRowCount(); i++) colors.add(dataset.getSeriesStyle().color);
        fireTableDataChanged();
        dispatcher.fire(this, dataset);
    }

    @Override
    public int getRowCount() {
        return dataset == null ? 0 : dataset.getChannelCount();
    }

    @Override
    public int getColumnCount() {
        return TYPES.length;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return TYPES[column];
    }

    @Override
    public String getColumnName(int column) {
        return "";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // The name column stays read-only.
        return column > 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Channel2 channel = dataset.getChannel(row);
        switch (column) {
            case 0: return channel.name;
            case 1: return colors.get(row);
            // Shown is the inverse of the channel's hidden flag, and setValueAt writes it back
            // inverted.
            case 2: return !channel.hidden;
            default: return channel.selected;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Channel2 channel = dataset.getChannel(row);
        if (column == 1) colors.set(row, (Color) value);
        if (column == 2) channel.hidden = !(Boolean) value;
        if (column == 3) channel.selected = (Boolean) value;
        fireTableRowsUpdated(row, row);
        dispatcher.fire(this, channel);
    }
}
