// Starts tasks, each on a WorkerThread of its own.
public class TaskManager {
    public WorkerThread start(Task task) {
        WorkerThread thread = new WorkerThread(this, task);
        thread.start();
        return thread;
    }
}
