// Listener interface
public interface ChangeListener2 
  {
    /**
     * Implementations receive the sender, an index and a boolean state for each notification.
     */
    public abstract void onChanged(ChangeSource sender, int index, boolean state);
  }
