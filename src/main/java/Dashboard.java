/*
 * Widget in which choosing a table fills the column combo through onChanged. The button runs
 * refresh, which loads the chosen table from the data store and feeds the non-NaN values of the
 * chosen column into a 100-bin histogram spanning their min and max. The constructor calls
 * onChanged once itself, so the column list matches the first table before any selection event.
 * The histogram is redrawn only when refresh runs.
 */
import java.util.ArrayList;

// Widget: histogram of a column of a project table (chosen table and column, 100 bins over its range).
public class Dashboard extends BoxPanel implements ChangeListener3 {
    protected final ItemComboBox tableCombo = new ItemComboBox();
    protected final ItemComboBox columnCombo = new ItemComboBox();
    protected final Histogram histogram = new Histogram(this);
    protected final HistogramPanel histogramPanel = new HistogramPanel(this, histogram);

    public Dashboard() {
        super(Orientation.Vertical, 3, null);
        try {
            BoxPanel row = addPanel(Orientation.Horizontal, 3, null, 0);
            row.addComponent(tableCombo, 1);
            row.addComponent(columnCombo, 1);
            row.addButton("", e -> refresh(), 0);
            addComponent(histogramPanel, 10);
            tableCombo.getListeners().addListener(this);
            tableCombo.setItems(AppContext3.getInstance().getDataStore().getTableNames());
            onChanged(tableCombo, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onChanged(Object sender, Object item) {
        try {
            // Only table changes are handled, and a null table selection leaves the column list as
            // it was.
            if (sender == tableCombo && tableCombo.getSelectedValue() != null) {
                columnCombo.setItems(AppContext3.getInstance().getDataStore().getColumnNames(tableCombo.getSelectedValue()));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void refresh() {
        try {
            String table = tableCombo.getSelectedValue(), column = columnCombo.getSelectedValue();
            if (table == null || column == null) {
                return;
            }
            DataTable data = AppContext3.getInstance().getDataStore().loadTable(table, table, null);
            int c = data.getColumnIndex(column);
            ArrayList<Double> values = new ArrayList<>();
            // min starts at the largest double and max at its negative, so the first value sets
            // both.
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (int r = 0; r < data.getRowCount(); r++) {
                double v = data.getDouble(r, c);
                if (!Double.isNaN(v)) {
                    values.add(v);
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
            // A column with no non-NaN values leaves the previous histogram on screen.
            if (values.isEmpty()) {
                return;
            }
            // When every value is equal, min equals max and the range given to reset has zero
            // width.
            histogram.reset(min, max, 100);
            values.forEach(histogram::add);
            histogram.computeMax();
            histogramPanel.repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
