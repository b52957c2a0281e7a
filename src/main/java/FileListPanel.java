/*
 * Reads the trace headers straight from the file on each reload and builds a new table model:
 * column 0 holds the trace number counted from 1, then one column per attribute. The panel listens
 * to both the file and the attribute table, so any change there rebuilds the table. The paging
 * buttons only move the attribute table's range, and the reload follows from the notification it
 * sends.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// Lists the traces of a SEG-Y file, one row a trace, with the header words of the attribute table; shows the
// range of traces the attribute table names (all, up to a page, where none), with paging buttons if asked.
public class FileListPanel extends BoxPanel implements ChangeListener3 {
    protected static final int PAGE = 1000;
    protected final SegyFile track;
    protected final AttributeTable attributes;
    protected final JTable table = new JTable();

    public FileListPanel(SegyFile track, AttributeTable attributes, boolean paging) {
        super(Orientation.Vertical, 3, null);
        this.track = track;
        this.attributes = attributes;
        addComponent(new JScrollPane(table), 10);
        if (paging) {
            BoxPanel buttons = addBox(3, null, 0);
            buttons.addButton("<", e -> page(-1), 0);
            buttons.addButton(">", e -> page(1), 0);
        }
        track.getListeners().addListener(this);
        attributes.getListeners().addListener(this);
        reload();
    }

    protected void page(int step) {
        // Clamps the new first trace to the file, e.g. first 500 and step -1 gives -500, so 0;
        // with 2500 traces, first 2000 and step +1 gives 3000, so 2499.
        int first = Math.max(0, Math.min(attributes.first + step * PAGE, track.getTraceCount() - 1));
        attributes.showRange(first, PAGE, track.getTraceCount());
    }

    @Override
    public void onChanged(Object sender, Object data) {
        reload();
    }

    @Override
    public void reload() {
        DefaultTableModel model = new DefaultTableModel();
        model.addColumn("");
        for (AttributeTable.Attribute a : attributes.attributes) {
            model.addColumn(a.name);
        }
        if (track.isValid()) {
            int first = Math.max(0, attributes.first);
            // A count of 0 or less shows one page, e.g. first 0 with 2500 traces gives last 1000.
            int last = Math.min(track.getTraceCount(), first + (attributes.count > 0 ? attributes.count : PAGE));
            // One 240-byte buffer in the file's byte order is reused for every trace header.
            ByteBuffer header = ByteBuffer.allocate(240).order(track.getFormat().byteOrder);
            try (RandomAccessFile in = new RandomAccessFile(track.getPath(), "r")) {
                for (int t = first; t < last; t++) {
                    // Trace headers start after the 3600 bytes of SEG-Y file headers, one record
                    // length apart; the long cast keeps the offset from overflowing on large
                    // files.
                    in.seek(3600 + (long) t * track.getRecordLength());
                    in.readFully(header.array());
                    Object[] row = new Object[attributes.attributes.size() + 1];
                    row[0] = t + 1;
                    for (int c = 1; c < row.length; c++) {
                        row[c] = attributes.value(header, 0, attributes.attributes.get(c - 1));
                    }
                    model.addRow(row);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        table.setModel(model);
    }
}
