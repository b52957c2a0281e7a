/*
 * Rebuilds the chart from scratch on each setProfile or selectSample call. Column 0 of the
 * profile's model is plotted as markers against the row index, and the selected row is drawn again
 * as a red marker in a second layer.
 */
import java.awt.Color;

// The LWRS summary: the best velocity found at each position of the profile (the first column of its
// result table), the selected position marked.
public class SummaryPanel extends ChartPanel {
    protected DataSource profile;
    /**
     * -1 matches no row, so no red marker is drawn.
     */
    protected int selected = -1;

    public SummaryPanel(Object owner) {
        super(true);
    }

    public void setProfile(DataSource profile) {
        this.profile = profile;
        update();
    }

    public void selectSample(int index) {
        selected = index;
        update();
    }

    protected void update() {
        try {
            Chart chart = getChart();
            chart.clear();
            // With no profile or no columns the chart is only cleared and repainted.
            if (profile == null || profile.getModel().getColumnCount() < 1) {
                chart.refresh();
                return;
            }
            ColumnTable2 model = profile.getModel();
            DataSeries all = new DataSeries(), mark = new DataSeries();
            for (int i = 0; i < model.getRowCount(); i++) {
                // Rows without a value are skipped, so a selected row without a value gets no red
                // marker; x is the row index.
                if (model.hasValue(i, 0)) {
                    all.add(i, model.getDouble(i, 0));
                    if (i == selected) {
                        mark.add(i, model.getDouble(i, 0));
                    }
                }
            }
            chart.addLayer(new ScatterMarkers(all), 0);
            ScatterMarkers markers = new ScatterMarkers(mark);
            markers.color = Color.RED;
            chart.addLayer(markers, 1);
            chart.fit();
            chart.refresh();
        } catch (Exception e) {
            // A failure is logged and leaves the chart as far as it got.
            ErrorLogger.log(e);
        }
    }
}
