/*
 * Shows, for each non-text column of every table in settings.tables, one row of count, minimum,
 * maximum and mean, recomputed each time the panel is shown. Below the table a row of editors
 * shows the settings of the selected column. Settings are saved from the editors into
 * columnSettings when the value field fires its action and before another row is loaded.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

// Statistics of the columns the analysis tabs loaded: per column its count, minimum, maximum and mean.
public class StatsTab extends JPanel {
    public static int mode;
    public static int uFlag;
    public Color selectedColor = new Color(255, 255, 160);
    public Color normalColor = Color.WHITE;
    protected final Config3 settings;
    protected final ScrollableTablePane tablePanel = new ScrollableTablePane();
    // The settings of the column selected in the table, kept per column name.
    protected final SettingsPanel columnPanel = new SettingsPanel(this);
    /**
     * Keyed by column name alone, so columns with the same name in different tables share one
     * ColumnSettings.
     */
    protected final java.util.HashMap<String, ColumnSettings> columnSettings = new java.util.HashMap<>();

    public StatsTab(Config3 settings) {
        super(new BorderLayout());
        this.settings = settings;
        add(tablePanel, BorderLayout.CENTER);
        JPanel row = new JPanel();
        for (java.awt.Component c : new java.awt.Component[] {columnPanel.label, columnPanel.valueField, columnPanel.typeBox,
                columnPanel.flagOne, columnPanel.flagTwo, columnPanel.flagThree}) {
            row.add(c);
        }
        add(row, BorderLayout.SOUTH);
        // The value field's action stores the edits without waiting for a change of selection.
        columnPanel.valueField.addActionListener(e -> columnPanel.saveSettings());
        // Adjusting selection events are not filtered, so selectColumn can run several times for
        // one click; each run saves first.
        tablePanel.getTable().getSelectionModel().addListSelectionListener(e -> selectColumn(tablePanel.getTable().getSelectedRow()));
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // Recomputed on each showing, so the statistics follow the tables loaded since the
                // last time.
                refresh();
            }
        });
    }

    // Keeps the settings shown so far, then shows those of the column in the table's row.
    protected void selectColumn(int row) {
        // Saving before anything else keeps the edits of the column shown so far, even when the
        // new row is out of range.
        columnPanel.saveSettings();
        if (row < 0 || row >= tablePanel.getTable().getRowCount()) {
            columnPanel.setPanelVisible(false);
            return;
        }
        // Column 1 of the statistics table holds the column name; column 0 holds the table key.
        String name = String.valueOf(tablePanel.getTable().getValueAt(row, 1));
        // A column's settings object is made on its first selection and reused after that.
        ColumnSettings settings = columnSettings.computeIfAbsent(name, n -> new ColumnSettings());
        settings.name = name;
        columnPanel.loadSettings(name, settings);
    }

    public void refresh() {
        // Six columns: table key, column name, count, minimum, maximum, mean.
        DefaultTableModel model = new DefaultTableModel(new Object[] {"", "", "", "", "", ""}, 0);
        settings.tables.forEach((key, table) -> {
            for (int c = 0; c < table.getColumnCount(); c++) {
                if (table.getColumnType(c) == ColumnType.Text) {
                    continue;
                }
                int n = 0;
                // The extreme start values are replaced by the first non-NaN value.
                double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
                for (int r = 0; r < table.getRowCount(); r++) {
                    double v = table.getDouble(r, c);
                    // NaN cells are skipped and not counted: values 2, NaN and 4 give n = 2,
                    // minimum 2, maximum 4 and mean 3.
                    if (!Double.isNaN(v)) {
                        n++;
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                        sum += v;
                    }
                }
                // A column with no numeric value shows blanks instead of the starting extremes.
                model.addRow(new Object[] {key, table.getColumnName(c), n, n > 0 ? min : "", n > 0 ? max : "",
                        n > 0 ? sum / n : ""});
            }
        });
        // A new model replaces the previous one, so rows of tables no longer present disappear.
        tablePanel.getTable().setModel(model);
    }
}
