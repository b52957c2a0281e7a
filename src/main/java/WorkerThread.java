public class WorkerThread extends Thread
{
    protected Task task;
    final TaskManager manager;
    
    /**
     * 
     * @param in_manager = the enclosing manager
     * @param in_task = the Task which the thread will run
     */ // constructor
    public WorkerThread( TaskManager in_manager, Task in_task)
    {
        // default base class constructor
        super();
        
        manager = in_manager;
        task = in_task;
    } // constructor
    
    public void run()
    {
        try
        {
            // perform the assigned task
            task.execute();
        } // try
        catch( Exception task_exception)
        {
            // log any errors
            ErrorLogger.log( task_exception);
            
        } // catch
    } // run
    
}
