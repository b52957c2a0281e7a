/**
 * Callback receiving a computed cell value together with its target configuration.
 */
public interface ResultListener
{
    public void onResult(CellValue cell, Config7 target);
}
