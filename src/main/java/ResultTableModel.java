import javax.swing.table.AbstractTableModel;

// The results of a search panel's run: one row per bin the binning engine filled (from, to, samples, side).
public class ResultTableModel extends AbstractTableModel {
    public final ProfileBinner engine = new ProfileBinner(new SeriesTable());
    protected final SearchPanel owner;

    public ResultTableModel(SearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public int getRowCount() {
        return engine.bins.size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        return "";
    }

    @Override
    public Object getValueAt(int row, int column) {
        SeriesData bin = engine.bins.get(row);
        switch (column) {
            case 0: return bin.minValue;
            case 1: return bin.maxValue;
            case 2: return bin.offset;
            default: return bin.columns;
        }
    }
}
