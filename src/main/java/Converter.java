import java.util.HashMap;

// Maps keys (ids, numbers or names) to row indexes; -1 for a key it does not hold.
public class Converter {
    protected final HashMap<Object, Integer> map = new HashMap<>();

    // Numbers, and texts that are whole numbers, stand for their integer value: 12.0 and "12" find the key 12.
    protected static Object keyOf(Object key) {
        if (key instanceof String && ((String) key).trim().matches("-?\\d+")) {
            return Integer.valueOf(((String) key).trim());
        }
        return key instanceof Number ? (Object) ((Number) key).intValue() : key;
    }

    public void put(int key, int index) {
        map.put(key, index);
    }

    public boolean contains(int key) {
        return map.containsKey(key);
    }

    public boolean containsKey(int key) {
        return contains(key);
    }

    public int convert(int key) {
        return indexOf(key);
    }

    public int get(int key) {
        return indexOf(key);
    }

    public int indexOf(Object key) {
        Integer index = map.get(keyOf(key));
        return index == null ? -1 : index;
    }

    public int toIndex(Object key) {
        return indexOf(key);
    }

    public int lookup(Object key) {
        return indexOf(key);
    }

    public int size() {
        return map.size();
    }
}
