/*
 * Keeps settings in a Properties object that is loaded from .refraction/preferences.properties
 * under the user's home on first access and written back whole on every put. The typed getters
 * parse the stored text and fall back to the default when a key is missing or unparsable, and
 * every get, put and set overload goes through getString or putString. getList returns a list that
 * saves itself on add and clear, and getSettings caches one SettingsModel per key prefix.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import javax.swing.JTextField;

// The user's settings, kept across runs in a properties file in the user's home folder.
public class Preferences2 {
    private static final String LIST = "list.";
    /**
     * Null until the first values() call; all reads and writes go through values(), so the file is
     * loaded at most once.
     */
    private static Properties values;
    private static final Map<String, SettingsModel> groups = new HashMap<>();

    /**
     * Synchronized so that two threads cannot each create and load their own Properties; a failed
     * load is logged and keeps whatever was read before the failure.
     */
    private static synchronized Properties values() {
        if (values == null) {
            values = new Properties();
            File f = file();
            if (f.isFile()) {
                try (InputStream in = new FileInputStream(f)) {
                    values.load(in);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return values;
    }

    private static File file() {
        return new File(System.getProperty("user.home"), ".refraction/preferences.properties");
    }

    private static synchronized void store() {
        try {
            File f = file();
            // Creates the .refraction folder on the first save; its result is not checked, so a
            // failure shows up as the logged exception from opening the stream.
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                values().store(out, null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static synchronized boolean contains(String key) {
        return values().containsKey(key);
    }

    public static synchronized String getString(String key, String def) {
        return values().getProperty(key, def);
    }

    public static synchronized void putString(String key, String value) {
        // Properties rejects null values, so null is stored as an empty string; the whole file is
        // then rewritten on each put.
        values().setProperty(key, value == null ? "" : value);
        store();
    }

    public static double getDouble(String key, double def) {
        try {
            String s = getString(key, null);
            // A stored empty string, as left by putting null, fails to parse and returns def.
            return s == null ? def : Double.parseDouble(s);
        } catch (Exception e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        try {
            String s = getString(key, null);
            return s == null ? def : Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String s = getString(key, null);
        // Any text other than "true" (ignoring case) parses as false, so a malformed value gives
        // false rather than def.
        return s == null ? def : Boolean.parseBoolean(s);
    }

    public static void putDouble(String key, double value) { putString(key, String.valueOf(value)); }
    /**
     * The float is widened before it is stored, so 0.1f is saved as 0.10000000149011612.
     */
    public static void putFloat(String key, float value) { putDouble(key, value); }
    public static void putInt(String key, int value) { putString(key, String.valueOf(value)); }
    public static void putBoolean(String key, boolean value) { putString(key, String.valueOf(value)); }

    public static String get(String key, String def) { return getString(key, def); }
    public static double get(String key, double def) { return getDouble(key, def); }
    public static int get(String key, int def) { return getInt(key, def); }
    public static boolean get(String key, boolean def) { return getBoolean(key, def); }
    public static void put(String key, String value) { putString(key, value); }
    public static void put(String key, double value) { putDouble(key, value); }
    public static void put(String key, int value) { putInt(key, value); }
    public static void put(String key, boolean value) { putBoolean(key, value); }
    public static void setString(String key, String value) { putString(key, value); }
    public static void setDouble(String key, double value) { putDouble(key, value); }
    public static void setInt(String key, int value) { putInt(key, value); }
    public static void setBoolean(String key, boolean value) { putBoolean(key, value); }

    // Shows the saved value (or the default) in the field.
    public static void bindField(JTextField field, String key, double def) {
        field.setText(String.valueOf(getDouble(key, def)));
    }

    // The saved list of texts under the key; adding to it saves the list.
    public static ArrayList<String> getList(String key) {
        // Each add or clear rewrites the whole list under "list." plus the key, joined by
        // newlines, and saves the file; for example getList("recent") uses "list.recent".
        ArrayList<String> list = new ArrayList<String>() {
            @Override
            public boolean add(String s) {
                super.add(s);
                putString(LIST + key, String.join("\n", this));
                return true;
            }

            @Override
            public void clear() {
                super.clear();
                putString(LIST + key, "");
            }
        };
        String s = getString(LIST + key, "");
        // ArrayList.addAll does not go through the overridden add, so loading the saved entries
        // does not write them back; an empty stored text gives an empty list.
        if (!s.isEmpty()) list.addAll(Arrays.asList(s.split("\n")));
        return list;
    }

    // The settings group under the key (one model a run), filled from the values saved as "key.name".
    public static synchronized SettingsModel getSettings(String key) {
        // Only the first call for a key reads the stored values; later calls return the same
        // cached model, even after putString changes a key.name value.
        SettingsModel model = groups.get(key);
        if (model == null) {
            model = new SettingsModel();
            String prefix = key + ".";
            for (String name : values().stringPropertyNames())
                if (name.startsWith(prefix)) model.values.put(name.substring(prefix.length()), values().getProperty(name));
            groups.put(key, model);
        }
        return model;
    }
}
