/*
 * Shows a histogram panel fed from the chart's colour scale, with a log check box and a refresh
 * button; both controls call refresh(), which sets the scale mode and reloads the data.
 */
import javax.swing.JCheckBox;

// Histogram of the colours a chart painted last (its colour scale's counts), linear or logarithmic.
public class HistogramHost extends BoxPanel {
    protected final Chart chart;
    protected final HistogramPanel4 histogramPanel = new HistogramPanel4(this);
    protected final JCheckBox logCheck = new JCheckBox("");

    public HistogramHost(Chart chart) {
        super(Orientation.Vertical, 3, null);
        this.chart = chart;
        BoxPanel row = addPanel(Orientation.Horizontal, 3, null, 0);
        row.addComponent(logCheck, 0);
        row.addButton("", e -> refresh(), 0);
        logCheck.addActionListener(e -> refresh());
        addComponent(histogramPanel, 10);
    }

    public void refresh() {
        // A checked box means logarithmic, so the linear flag is its negation.
        histogramPanel.linearScale = !logCheck.isSelected();
        histogramPanel.setData(chart.colorScale);
    }
}
