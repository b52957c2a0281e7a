// The application's queue of background report tasks: they run on its thread pool.
public class ProcessQueue3 {
    protected final ThreadPool3 threadPool = new ThreadPool3();

    public ThreadPool3 getThreadPool() {
        return threadPool;
    }
}
