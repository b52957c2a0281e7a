/**
 * Elements for the views.
 */
public interface Viewable {

    /**
     * Loads the data from the application context.
     */
    public void load();

    /**
     * Saves the data into the application context.
     */
    public void save();

    /**
     * Displays the view as dialog.
     * @return true if the Ok button is pressed.
     */
    public boolean showDialog();

    /**
     * Presents the view in a frame.
     */
    public void showFrame();

    /**
     * Gets the Dispatcher for events.
     * @return the Dispatcher.
     */
    public ChangeDispatcher getDispatcher();
}
