/*
 * Holds a strongly referenced list of tasks and a weakly referenced list of visitors.
 * notifyListeners hands the registry to each visitor still reachable, so registering does not keep
 * a visitor alive. Methods log exceptions rather than throwing them, so getTask answers null for a
 * bad index and null tasks or listeners are ignored.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TaskRegistry
{
    protected ArrayList<PersistentItem> tasks = new ArrayList<PersistentItem>();
    protected ArrayList<WeakReference<Visitor>> listeners = new ArrayList<WeakReference<Visitor>>();

    public void clearTasks()
    {
        try
        {
            tasks.clear();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void addTask(PersistentItem task)
    {
        try
        {
            if (task != null)
                tasks.add(task);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public int getTaskCount()
    {
        return tasks.size();
    }

    public PersistentItem getTask(int index)
    {
        try
        {
            return tasks.get(index);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            return null;
        }
    }

    public void addListener(Visitor listener)
    {
        try
        {
            if (listener == null)
                return;
            // Cleared references stay in the list; notifyListeners skips them.
            listeners.add(new WeakReference(listener));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void clearListeners()
    {
        try
        {
            listeners.clear();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void notifyListeners()
    {
        try
        {
            // An exception from one visitor is caught by the outer handler, so visitors after it
            // are not called in this pass.
            for (WeakReference<Visitor> ref: listeners)
            {
                Visitor listener = ref.get();

                try
                {
                    if (listener != null)
                        listener.visit(this);
                }
                catch (Exception ex2)
                {
                    throw(ex2);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public boolean hasActiveTask()
    {
        try
        {
            // A task counts as active while its locked flag is set, as HvaComputeTask sets in its
            // constructor.
            for (PersistentItem task: tasks)
                if (task.locked)
                {
                    return true;
                }
            return false;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            return false;
        }
    }
}
