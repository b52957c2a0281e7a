// Settings a chart's option panels read and write (RangeFilterPanel through FormPanel.config); kept in the program's preferences.
public class ChartConfig {
    public boolean getBoolean(String key, boolean value) { return Preferences2.getBoolean(key, value); }
    public int getInt(String key, int value) { return Preferences2.getInt(key, value); }
    public double getDouble(String key, double value) { return Preferences2.getDouble(key, value); }
    public String getString(String key, String value) { return Preferences2.getString(key, value); }
    public void setBoolean(String key, boolean value) { Preferences2.setBoolean(key, value); }
    public void setInt(String key, int value) { Preferences2.setInt(key, value); }
    public void setDouble(String key, double value) { Preferences2.setDouble(key, value); }
}
