/*
 * Shows a read-only text area in a scroll pane, rebuilt by refresh from settings.tables each time
 * the tab is shown. Each table contributes its key, a tab-separated header line and one line per
 * row, with every cell taken through getString.
 */
import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// Text report of the tables the analysis tabs loaded: each table's columns and rows, tab separated.
public class ReportTab extends JPanel {
    protected final Config3 settings;
    protected final JTextArea text = new JTextArea();

    public ReportTab(Config3 settings) {
        super(new BorderLayout());
        this.settings = settings;
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
        // Refreshes when the panel becomes visible, so the text reflects the tables at the moment
        // the tab is opened, not later changes made while it stays open.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                refresh();
            }
        });
    }

    public void refresh() {
        StringBuilder out = new StringBuilder();
        settings.tables.forEach((key, table) -> {
            out.append(key).append('\n');
            for (int c = 0; c < table.getColumnCount(); c++) {
                // The separator goes before every column except the first, so lines have no
                // trailing tab.
                out.append(c > 0 ? "\t" : "").append(table.getColumnName(c));
            }
            out.append('\n');
            for (int r = 0; r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    out.append(c > 0 ? "\t" : "").append(table.getString(r, c));
                }
                out.append('\n');
            }
        });
        // Replaces the whole text on each refresh.
        text.setText(out.toString());
    }
}
