/*
 * Lists one row per entry of settings.tables with its key, row count and column count. The list is
 * rebuilt each time the panel is shown.
 */
import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

// Summary of the tables the analysis tabs loaded: per table its key, rows and columns.
public class SummaryTab extends JPanel {
    protected final Config3 settings;
    protected final ScrollableTablePane tablePanel = new ScrollableTablePane();

    public SummaryTab(Config3 settings) {
        super(new BorderLayout());
        this.settings = settings;
        add(tablePanel, BorderLayout.CENTER);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // Rebuilding on show picks up tables loaded while the panel was hidden.
                refresh();
            }
        });
    }

    public void refresh() {
        // Three columns: key, rows, columns; a fresh model each time drops rows of tables no
        // longer present.
        DefaultTableModel model = new DefaultTableModel(new Object[] {"", "", ""}, 0);
        settings.tables.forEach((key, table) ->
                model.addRow(new Object[] {key, table.getRowCount(), table.getColumnCount()}));
        tablePanel.getTable().setModel(model);
    }
}
