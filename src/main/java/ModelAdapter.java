import javax.swing.table.DefaultTableModel;

// The default model of a two-column table pane (DefaultListTable, SeriesChart).
public class ModelAdapter extends DefaultTableModel {
    protected final ScrollableTablePane owner;

    public ModelAdapter(ScrollableTablePane owner) {
        super(0, 2);
        this.owner = owner;
    }
}
