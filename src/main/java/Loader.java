// Loads the data file of a cache entry; reports progress through the signals it is given.
public abstract class Loader {
    public abstract void load(Config7 properties, String path, Signalable progress) throws Exception;
}
