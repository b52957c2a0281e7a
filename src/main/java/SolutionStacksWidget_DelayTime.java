import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

// The delay-time solutions stacked in one chart: each value column (after x, y) of the primary table against its first column.
public class SolutionStacksWidget_DelayTime extends JPanel {
    protected static final Color[] COLORS = {Color.RED, Color.BLUE, Color.MAGENTA, Color.ORANGE, Color.CYAN, Color.GREEN};
    protected final ChartPanel chart = new ChartPanel(true);

    public SolutionStacksWidget_DelayTime() {
        super(new BorderLayout());
        add(chart, BorderLayout.CENTER);
        DataTable table = AppContext3.getInstance().getPrimaryTable();
        for (int c = 2; table != null && c < table.getColumnCount(); c++) {
            ChartSeries series = new ChartSeries();
            series.setData(table);
            series.setXColumn(table.getColumnName(0));
            series.setYColumn(table.getColumnName(c));
            series.connectPoints = true;
            series.color = COLORS[c % COLORS.length];
            chart.getChart().addSeries(series, c);
        }
        chart.getChart().fit();
    }
}
