/**
 * Four callback variants signal a source, optionally with a label, a position or both; each may
 * throw InterruptedException.
 */
public interface Signalable
{

  public void signal(Object source)
    throws InterruptedException;


  public void signalLabel(Object source, String label)
    throws InterruptedException;


  public void signalAt(Object source, double position)
    throws InterruptedException;


  public void signalAtLabel(Object source, double position, String label)
    throws InterruptedException;
}
