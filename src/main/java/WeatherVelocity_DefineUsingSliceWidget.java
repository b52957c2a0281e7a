/*
 * Fills two combos with the primary table's column names and plots the chosen x column against the
 * chosen y column in a chart that carries a line-only MeasureTool. When the tool reports a
 * finished drag, onChanged turns the line's two ends into a velocity shown in the label. Apply
 * stores that velocity in the application context, and changing either combo replots through the
 * same action listener.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Weathering velocity from a slice of the data: a column (time, ms) against another (distance, m); the line
// dragged over the points gives the velocity (distance over time), which Apply makes the project's velocity.
public class WeatherVelocity_DefineUsingSliceWidget extends JPanel implements ActionListener, ChangeListener3 {
    protected final JComboBox<String> xCombo = new JComboBox<>();
    protected final JComboBox<String> yCombo = new JComboBox<>();
    protected final JLabel velocityLabel = new JLabel(" ");
    protected final JButton applyButton = new JButton();
    protected final ChartPanel chart = new ChartPanel(true);
    protected final MeasureTool line = new MeasureTool();
    protected double velocity;

    public WeatherVelocity_DefineUsingSliceWidget() {
        super(new BorderLayout());
        DataTable table = AppContext3.getInstance().getPrimaryTable();
        for (int c = 0; table != null && c < table.getColumnCount(); c++) {
            xCombo.addItem(table.getColumnName(c));
            yCombo.addItem(table.getColumnName(c));
        }
        // Picks the second column for y when there is one, so the first plot is not a column
        // against itself.
        if (yCombo.getItemCount() > 1) yCombo.setSelectedIndex(1);
        JPanel top = new JPanel();
        top.add(xCombo);
        top.add(yCombo);
        top.add(velocityLabel);
        top.add(applyButton);
        xCombo.addActionListener(this);
        yCombo.addActionListener(this);
        applyButton.addActionListener(this);
        add(top, BorderLayout.NORTH);
        add(chart, BorderLayout.CENTER);
        line.lineOnly = true;
        line.addListener(this);
        chart.getChart().setMeasureTool(line);
        refresh();
    }

    protected void refresh() {
        DataTable table = AppContext3.getInstance().getPrimaryTable();
        Chart c = chart.getChart();
        // Series are cleared first, so a new column choice replaces the old plot instead of adding
        // to it. fit runs even when no series was added.
        c.clearSeries();
        if (table != null && table.getColumnCount() > 0) {
            ChartSeries series = new ChartSeries();
            series.setData(table);
            series.setXColumn((String) xCombo.getSelectedItem());
            series.setYColumn((String) yCombo.getSelectedItem());
            c.addSeries(series, 0);
        }
        c.fit();
    }

    // The dragged line's slope: metres over milliseconds, in m/s.
    @Override
    public void onChanged(Object source, Object data) {
        // Ignores events from other sources, and events that come while the line is still being
        // dragged, so the value updates only once the drag ends.
        if (source != line || line.dragging) return;
        double dt = line.currentLevel - line.startLevel;
        if (dt == 0) return;
        // The level span is taken as the time in ms and the time-field span as the distance in m,
        // so multiplying by 1000 gives m/s: 50 over 25 gives 2000.0. Abs makes the drag direction
        // irrelevant, and a zero level span was skipped above.
        velocity = Math.abs(1000.0 * (line.currentTime - line.startTime) / dt);
        velocityLabel.setText(String.format("%.1f", velocity));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == applyButton) {
                // Only a positive velocity is applied, so pressing Apply before any line is
                // completed leaves the project velocity unchanged.
                if (velocity > 0) AppContext3.getInstance().velocityScale = velocity;
                return;
            }
            // Any other source is one of the two combos, so the chart is replotted with the new
            // columns.
            refresh();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
