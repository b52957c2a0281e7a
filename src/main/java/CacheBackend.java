import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

// Keeps the cache entries on disk, one file named by its key in the cache folder. Requests run there, queued
// (one after another in the background) or at once; loads under way are watched, and the callbacks registered
// for a key (or for every key, "") are told when an entry changes.
public class CacheBackend {
    protected final File dir;
    protected final Map<String, CellValue> cells = new ConcurrentHashMap<>();
    protected final Map<String, Thread> threads = new ConcurrentHashMap<>();
    protected final Map<ResultListener, String> running = new ConcurrentHashMap<>();
    protected final CopyOnWriteArrayList<NamedReference> callbacks = new CopyOnWriteArrayList<>();
    protected final LinkedBlockingQueue<ResultListener> queue = new LinkedBlockingQueue<>();
    protected Thread worker;

    public CacheBackend(String dir) {
        this.dir = new File(dir);
        new Timer(1000, e -> {
            for (String key : list()) {
                CellValue cell = get(key);
                if (cell != null && cell.getStatus() == CacheQuery.Working) {
                    changed(key, cell, cell);
                }
            }
        }).start();
    }

    public synchronized void enqueue(ResultListener rq) {
        queue.add(rq);
        if (worker == null) {
            worker = new Thread(() -> {
                while (true) {
                    try {
                        execute(queue.take());
                    } catch (InterruptedException e) {
                        // a cancelled request: go on with the next one
                    }
                }
            });
            worker.setDaemon(true);
            worker.start();
        }
    }

    // Runs the request in this thread on a new entry; the properties it fills are saved as the entry's file.
    public void execute(ResultListener rq) {
        String key = UUID.randomUUID().toString();
        File file = new File(dir, key);
        CellValue cell = new CellValue();
        cell.key = key;
        cell.name = key;
        cell.path = file.getPath();
        cell.createdTime = new java.util.Date();
        cells.put(key, cell);
        threads.put(key, Thread.currentThread());
        running.put(rq, key);
        cell.start();
        changed(key, null, cell);
        try {
            Config7 target = new Config7();
            rq.onResult(cell, target);
            if (Thread.interrupted()) {
                cell.finish(CacheQuery.FinishedHalted, null);
            } else {
                target.save(file.getPath());
                cell.finish(CacheQuery.FinishedSuccess, null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            cell.finish(CacheQuery.FinishedFailure, e);
        } finally {
            running.remove(rq);
            threads.remove(key);
        }
        changed(key, cell, cell);
    }

    // Takes a queued request off the queue, or stops a running one.
    public boolean cancel(ResultListener rq) {
        if (queue.remove(rq)) {
            return true;
        }
        String key = running.get(rq);
        Thread t = key == null ? null : threads.get(key);
        if (t != null) {
            t.interrupt();
            return true;
        }
        return false;
    }

    public void startLoad(String key, Callback2 callback) {
        callbacks.add(new NamedReference(key, callback));
    }

    public boolean loadWithCallback(String key, Callback2 callback) {
        startLoad(key, callback);
        return get(key) != null;
    }

    public void removeCallback(Callback2 callback) {
        callbacks.removeIf(r -> r.value == callback);
    }

    protected void changed(String key, CellValue prev, CellValue now) {
        for (NamedReference r : callbacks) {
            if (r.key.isEmpty() || r.key.equals(key)) {
                SwingUtilities.invokeLater(() -> r.value.handle(key, prev, now));
            }
        }
    }

    // The entries: the files of the cache folder and the entries being made.
    public ArrayList<String> list() {
        TreeSet<String> keys = new TreeSet<>(cells.keySet());
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    keys.add(f.getName());
                }
            }
        }
        return new ArrayList<>(keys);
    }

    public ArrayList<String> find(EntryFilter filter) {
        ArrayList<String> keys = new ArrayList<>();
        for (String key : list()) {
            if (filter.accept(key, get(key))) {
                keys.add(key);
            }
        }
        return keys;
    }

    // A load under way, an entry made here, or a file of the folder (done).
    public CellValue get(String key) {
        LoaderThread load = CacheManager.getInstance().taskQueue.findByKey(key);
        if (load != null) {
            return load.getCell();
        }
        CellValue cell = cells.get(key);
        if (cell != null) {
            return cell;
        }
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        cell = CellValue.load(file.getPath());
        cell.key = key;
        cell.status = CacheQuery.FinishedSuccess;
        return cell;
    }

    // Stops the entry's load or request when it is under way, and deletes the entry.
    public void remove(String key) {
        CellValue prev = get(key);
        ObjectRegistry loads = CacheManager.getInstance().taskQueue;
        LoaderThread load = loads.findByKey(key);
        if (load != null) {
            load.interrupt();
            loads.remove(load);
        }
        Thread t = threads.get(key);
        if (t != null) {
            t.interrupt();
        }
        cells.remove(key);
        new File(dir, key).delete();
        changed(key, prev, null);
    }
}
