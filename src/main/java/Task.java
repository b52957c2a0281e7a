// A piece of work a WorkerThread runs.
public abstract class Task {
    public abstract void execute() throws Exception;
}
