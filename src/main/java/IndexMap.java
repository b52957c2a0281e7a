/*
 * Stores values under keys made as lists of one, two or three ints; lists compare by content, so
 * keys built from equal numbers find the same entry. Keys of different lengths never match, so
 * get(1) and get(1, 0) are separate entries. The linked map keeps insertion order.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

// Values looked up by one, two or three integer keys.
public class IndexMap<T> {
    /**
     * Putting under an existing key replaces its value but keeps its place in the order.
     */
    protected final LinkedHashMap<List<Integer>, T> map = new LinkedHashMap<>();

    public void put(T value, int key) {
        map.put(Arrays.asList(key), value);
    }

    public void put(T value, int key1, int key2) {
        map.put(Arrays.asList(key1, key2), value);
    }

    public void put(T value, int key1, int key2, int key3) {
        map.put(Arrays.asList(key1, key2, key3), value);
    }

    public T get(int key) {
        return map.get(Arrays.asList(key));
    }

    public T get(int key1, int key2) {
        return map.get(Arrays.asList(key1, key2));
    }

    public T get(int key1, int key2, int key3) {
        return map.get(Arrays.asList(key1, key2, key3));
    }

    public boolean contains(int key) {
        return map.containsKey(Arrays.asList(key));
    }

    public boolean contains(int key1, int key2) {
        return map.containsKey(Arrays.asList(key1, key2));
    }

    public boolean contains(int key1, int key2, int key3) {
        return map.containsKey(Arrays.asList(key1, key2, key3));
    }

    // The values in the order they were first put.
    public ArrayList<T> values() {
        // Returns a copy, so changing the list leaves the map untouched.
        return new ArrayList<>(map.values());
    }
}
