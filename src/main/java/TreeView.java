/*
 * Shows a session's traces as a tree and reports the chosen range. The constructor registers for
 * session changes and builds the first model. onChanged rebuilds the whole tree from the session's
 * current state. Selecting a node copies its Range into row and column, then fires it to the
 * dispatcher's listeners.
 */
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

// Tree of the traces of a session's SEG-Y file: the file, its traces in blocks of 100, each trace. Selecting a node
// selects its traces (first trace: getRow, how many: getColumn) and tells the selection model's listeners.
public class TreeView extends JScrollPane implements ChangeListener3 {
    protected final SegyFile session;
    /**
     * Starts with an empty root until rebuild, which the constructor runs, sets a real model.
     */
    protected final JTree tree = new JTree(new DefaultMutableTreeNode());
    protected final ChangeDispatcher selectionModel = new ChangeDispatcher();
    protected int row;
    protected int column;

    public TreeView(SegyFile session) {
        this.session = session;
        setViewportView(tree);
        tree.addTreeSelectionListener(e -> select());
        session.getListeners().addListener(this);
        rebuild();
    }

    // Node value: {first trace, count}.
    protected void rebuild() {
        // An invalid session gives a count of 0, so the tree is just the root carrying the
        // session's name.
        int count = session.isValid() ? session.getTraceCount() : 0;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new Range(0, count, session.getName()));
        // With 250 traces, the blocks start at 0, 100 and 200 and hold 100, 100 and 50 trace
        // nodes.
        for (int first = 0; first < count; first += 100) {
            int n = Math.min(100, count - first);
            DefaultMutableTreeNode block = new DefaultMutableTreeNode(new Range(first, n, String.valueOf(first)));
            for (int i = first; i < first + n; i++) {
                block.add(new DefaultMutableTreeNode(new Range(i, 1, String.valueOf(i))));
            }
            root.add(block);
        }
        tree.setModel(new DefaultTreeModel(root));
    }

    protected void select() {
        Object node = tree.getLastSelectedPathComponent();
        // With nothing selected, row and column keep their last values and nothing is fired.
        if (node == null) return;
        Range range = (Range) ((DefaultMutableTreeNode) node).getUserObject();
        row = range.first;
        column = range.count;
        // The Range itself is the event data, so listeners can read first and count without asking
        // the view.
        selectionModel.fire(this, range);
    }

    public ChangeDispatcher getSelectionModel() {
        return selectionModel;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public void onChanged(Object sender, Object data) {
        rebuild();
    }

    protected static class Range {
        final int first;
        final int count;
        final String text;

        Range(int first, int count, String text) {
            this.first = first;
            this.count = count;
            this.text = text;
        }

        @Override
        public String toString() {
            // JTree labels each node with this text.
            return text;
        }
    }
}
