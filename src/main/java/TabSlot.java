import javax.swing.JButton;
import javax.swing.JLabel;

// The parts of one column tab of AnalysisTabs: load button, status, the loaded table and its view.
public class TabSlot {
    public final ScrollableTablePane tablePanel = new ScrollableTablePane();
    public final JButton loadButton = new JButton("");
    public final JLabel statusLabel = new JLabel("");
    public DataTable dataTable = new DataTable();
    public String key = "";
    public String prefix = "";
    final AnalysisTabs owner;

    public TabSlot(AnalysisTabs owner) {
        this.owner = owner;
    }
}
