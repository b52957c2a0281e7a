// Runs a loader on a cache entry in the background, keeping the entry's status and progress.
public class LoaderThread extends Thread implements Signalable {
    protected final Loader loader;
    protected final Config7 properties;
    /**
     * The cache entry whose state run moves from start through progress updates to a finish call.
     */
    protected final CellValue cell;
    protected final String path;

    public LoaderThread(Loader loader, Config7 properties, CellValue cell, String path) {
        this.loader = loader;
        this.properties = properties;
        this.cell = cell;
        this.path = path;
    }

    public CellValue getCell() {
        return cell;
    }

    public Loader getLoader() {
        return loader;
    }

    /**
     * An InterruptedException, including one thrown by check inside a signal, ends as
     * FinishedHalted without logging; any other exception is logged and ends as FinishedFailure.
     */
    @Override
    public void run() {
        cell.start();
        try {
            loader.load(properties, path, this);
            cell.finish(CacheQuery.FinishedSuccess, null);
        } catch (InterruptedException e) {
            cell.finish(CacheQuery.FinishedHalted, e);
        } catch (Exception e) {
            ErrorLogger.log(e);
            cell.finish(CacheQuery.FinishedFailure, e);
        }
    }

    // Signals end the load when the thread has been interrupted.
    protected void check() throws InterruptedException {
        // isInterrupted leaves the flag set, so every later signal throws again.
        if (isInterrupted()) {
            throw new InterruptedException();
        }
    }

    @Override
    public void signal(Object source) throws InterruptedException {
        // Progress is posted before the check, so the last update is kept even when the load is
        // halted; signal and signalLabel pass -1 as the position.
        cell.update(-1, null);
        check();
    }

    @Override
    public void signalLabel(Object source, String label) throws InterruptedException {
        cell.update(-1, label);
        check();
    }

    @Override
    public void signalAt(Object source, double position) throws InterruptedException {
        cell.update(position, null);
        check();
    }

    @Override
    public void signalAtLabel(Object source, double position, String label) throws InterruptedException {
        cell.update(position, label);
        check();
    }
}
