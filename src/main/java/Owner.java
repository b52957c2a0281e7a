import java.lang.ref.WeakReference;
import javax.swing.table.AbstractTableModel;

// Runs the pending jobs of a task registry one after the other in its own thread. The jobs report their
// progress to it, it keeps that in its channel; its table model lists the jobs (name, path, type, size, state, message).
public class Owner extends Thread {
    public final int nameColumn = 0;
    public final int pathColumn = 1;
    public final int typeColumn = 2;
    public final int sizeColumn = 3;

    protected TaskRegistry registry = new TaskRegistry();
    protected final Channel channel = new Channel();
    protected volatile PersistentItem current;
    protected volatile boolean stopped;
    protected volatile boolean launched;
    private final Object pauseLock = new Object();

    // What the running job reports goes into the channel: title and hint into slots 0 and 2.
    protected final ProgressListener progress = new ProgressListener() {
        public void setProgress(double value) { channel.setProgress(value); }
        public void setStatus(String value) { channel.setStatusText(value); }
        public void setTitle(String value) { channel.setText(0, value); }
        public void setDetail(String value) { channel.setDetailText(value); }
        public void setHint(String hint) { channel.setText(2, hint); }
        public void finish() { channel.setProgress(100.0); }
    };

    protected final AbstractTableModel tableModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return registry.getTaskCount();
        }

        @Override
        public int getColumnCount() {
            // Six columns, matching the cases of getValueAt.
            return 6;
        }

        @Override
        public String getColumnName(int column) {
            return "";
        }

        @Override
        public Object getValueAt(int row, int column) {
            PersistentItem t = registry.getTask(row);
            if (t == null) return null;
            switch (column) {
                case 0: return t.tagName;
                case 1: return t.source;
                case 2: return t.getClass().getSimpleName();
                case 3: return t.capacity;
                case 4: return t.state;
                default: return t.description;
            }
        }
    };

    public void setRegistry(TaskRegistry registry) {
        this.registry = registry;
        tableModel.fireTableDataChanged();
    }

    public AbstractTableModel getTableModel() {
        return tableModel;
    }

    public Channel getChannel() {
        return channel;
    }

    public void launch() {
        launched = true;
        start();
    }

    public boolean isFinished() {
        // False before launch, then true once run has returned.
        return launched && getState() == Thread.State.TERMINATED;
    }

    // Stops the running job (jobs end early once their modified flag is set) and holds the pending ones.
    public void stopWork() {
        // Set first, so the loop holds before the next job even if no job is running.
        stopped = true;
        // current is read once, so it cannot turn null between the test and the write.
        PersistentItem t = current;
        if (t != null) t.modified = true;
    }

    // Lets the pending jobs run again.
    public void startWork() {
        // Clearing under the lock lets the waiting thread see the change when notifyAll wakes it.
        synchronized (pauseLock) {
            stopped = false;
            pauseLock.notifyAll();
        }
    }

    @Override
    public void run() {
        // The count is re-read each pass, so jobs added while running are still taken.
        for (int i = 0; i < registry.getTaskCount(); i++) {
            synchronized (pauseLock) {
                // Looping guards against spurious wakeups. A pause takes effect only between jobs.
                while (stopped) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            PersistentItem task = registry.getTask(i);
            // Only pending jobs run; done, failed or running ones are skipped.
            if (task == null || task.state != ItemState.Pending) continue;
            current = task;
            // A weak reference, so the job does not keep this runner reachable.
            task.owner = new WeakReference<>(this);
            task.locked = true;
            task.state = ItemState.Running;
            channel.setNeedsRefresh(true);
            boolean ok = false;
            try {
                ok = task.matches(progress);
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
                task.description = String.valueOf(e.getMessage());
            }
            task.state = ok ? ItemState.Done : ItemState.Failed;
            task.locked = false;
            current = null;
            channel.setNeedsRefresh(true);
            registry.notifyListeners();
        }
    }
}
