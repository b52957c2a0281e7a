import javax.swing.JScrollPane;
import javax.swing.JTable;

// File details tab: the binary header fields of the SEG-Y file a session has open, refreshed when it opens another.
public class SettingsPanel4 extends JScrollPane implements ChangeListener3 {
    protected final SegyFile session;
    protected final JTable table;

    public SettingsPanel4(SegyFile session) {
        this.session = session;
        table = new JTable(session.getBinaryHeader());
        setViewportView(table);
        // This tab listens to the file for as long as the file lives.
        session.getListeners().addListener(this);
    }

    @Override
    public void onChanged(Object sender, Object data) {
        // Each open makes a new header model, so the table must take it again.
        table.setModel(session.getBinaryHeader());
    }
}
