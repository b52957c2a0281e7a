// Counts the cache entry rows made.
public class CacheEntry {
    public static int counter;
}
