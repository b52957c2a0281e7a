import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Histogram of the picks: the values of a column of the project's primary table counted into the
// bins of an ArrayRecord and drawn by HistogramPanel3; the bin under the mouse is read out below it.
public class PickHistogramWidget extends JPanel implements ActionListener, ChangeListener3 {
    protected final HistogramPanel3 histogram = new HistogramPanel3(this);
    protected final JComboBox<String> columnCombo = new JComboBox<>();
    protected final JLabel readout = new JLabel(" ");
    protected double minimum, binWidth;

    public PickHistogramWidget() {
        super(new BorderLayout());
        try {
            histogram.background = Color.WHITE;
            histogram.updater.addListener(this);
            DataTable table = AppContext3.getInstance().getPrimaryTable();
            for (int c = 0; table != null && c < table.getColumnCount(); c++) {
                columnCombo.addItem(table.getColumnName(c));
            }
            columnCombo.addActionListener(this);
            add(columnCombo, BorderLayout.NORTH);
            add(histogram, BorderLayout.CENTER);
            add(readout, BorderLayout.SOUTH);
            load();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Counts the selected column's values into the record's bins, from its smallest to its largest value.
    protected void load() {
        DataTable table = AppContext3.getInstance().getPrimaryTable();
        int col = columnCombo.getSelectedIndex();
        ArrayRecord record = new ArrayRecord();
        minimum = Double.MAX_VALUE;
        double maximum = -Double.MAX_VALUE;
        for (int r = 0; table != null && col >= 0 && r < table.getRowCount(); r++) {
            if (!table.hasValue(r, col)) continue;
            minimum = Math.min(minimum, table.getDouble(r, col));
            maximum = Math.max(maximum, table.getDouble(r, col));
        }
        binWidth = maximum > minimum ? (maximum - minimum) / record.values.length : 1;
        for (int r = 0; table != null && col >= 0 && r < table.getRowCount(); r++) {
            if (!table.hasValue(r, col)) continue;
            int bin = (int) ((table.getDouble(r, col) - minimum) / binWidth);
            record.values[Math.min(record.values.length - 1, Math.max(0, bin))]++;
        }
        record.label = (String) columnCombo.getSelectedItem();
        histogram.dataSet = record;
        histogram.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            load();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // The bin under the mouse: its number, value range and count.
    @Override
    public void onChanged(Object source, Object data) {
        int i = histogram.selectedIndex;
        if (histogram.dataSet == null || i >= histogram.dataSet.values.length) return;
        readout.setText((i + 1) + ": " + (float) (minimum + i * binWidth) + " - " + (float) (minimum + (i + 1) * binWidth)
                + ": " + histogram.dataSet.values[i]);
    }
}
