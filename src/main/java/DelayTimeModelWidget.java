/*
 * Fills a combo with the primary table's column names from index 2 on, so combo index i stands for
 * table column i + 2. Every selection calls refresh. refresh clears the chart, adds one series
 * that plots column 0 against column 1 with the chosen column as z, and fits the axes. The combo
 * is filled only once, but refresh reads the table afresh on each call.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

// Map of the delay-time model: the primary table's points (first two columns) coloured by the chosen column.
public class DelayTimeModelWidget extends JPanel implements ActionListener {
    protected final JComboBox<String> columnCombo = new JComboBox<>();
    protected final ChartPanel map = new ChartPanel(true);

    public DelayTimeModelWidget() {
        super(new BorderLayout());
        DataTable table = AppContext3.getInstance().getPrimaryTable();
        for (int c = 2; table != null && c < table.getColumnCount(); c++) {
            columnCombo.addItem(table.getColumnName(c));
        }
        // The listener is added after filling, so the addItem calls do not trigger refresh.
        columnCombo.addActionListener(this);
        add(columnCombo, BorderLayout.NORTH);
        add(map, BorderLayout.CENTER);
        // Draws the first column before any selection is made.
        refresh();
    }

    protected void refresh() {
        DataTable table = AppContext3.getInstance().getPrimaryTable();
        Chart chart = map.getChart();
        chart.clearSeries();
        if (table != null && table.getColumnCount() > 2) {
            ChartSeries series = new ChartSeries();
            series.setData(table);
            series.setXColumn(table.getColumnName(0));
            series.setYColumn(table.getColumnName(1));
            // A selected index of -1 (nothing selected) falls back to column 2.
            series.setZColumn(table.getColumnName(2 + Math.max(0, columnCombo.getSelectedIndex())));
            series.markerShape = MarkerShape.FilledSquare;
            chart.addSeries(series, 0);
        }
        chart.fit();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            refresh();
        } catch (Exception ex) {
            // A failed redraw is logged, so the exception does not leave the Swing event handler.
            ErrorLogger.log(ex);
        }
    }
}
