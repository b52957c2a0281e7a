// Reads configuration values (kept in Preferences2).
public class ConfigReader {
    /**
     * Every lookup goes to Preferences2: readString and b only forward to getString, so all three
     * text readers return the same value, and readBoolean reads a boolean with its default.
     */
    public static String getString(String key, String defaultValue) {
        return Preferences2.getString(key, defaultValue);
    }

    public static String readString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String b(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        return Preferences2.getBoolean(key, defaultValue);
    }
}
