/*
 * Keeps each analysis section's chosen columns in a properties file that the constructor loads
 * once and that every putSelection rewrites in full. A section's list is stored as one property
 * whose value joins the column names with newlines, and getSelectedColumns and getColumnSetup
 * split on that same separator. The columns on offer come from the workspace table, not from the
 * bundle.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;

// Column choices of the analysis tabs, one list per section, kept in a properties file (the bundle),
// and the tables the tabs filled.
public class Config3 {
    public static final String FIRST_SECTION = "1";
    public static final String SECOND_SECTION = "2";
    public static final String THIRD_SECTION = "3";
    public static boolean guard;
    public static boolean halt;
    public static boolean debug;

    public final HashMap<String, DataTable> tables = new HashMap<>();
    protected final String path;
    protected final Properties bundle = new Properties();

    public Config3(String path) {
        this.path = path;
        // A missing or unreadable file is only logged, which leaves the bundle empty, so every
        // section reads as having no selection.
        try (FileInputStream in = new FileInputStream(path)) {
            bundle.load(in);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    // The columns of the open project's trace table.
    public ArrayList<String> getAvailableColumns(String section) {
        return AppContext3.getInstance().getWorkspace().getTable().getColumnNames();
    }

    public ArrayList<String> getSelectedColumns(String section) {
        String list = bundle.getProperty(section, "");
        // An absent or empty property yields an empty list instead of a list that holds one empty
        // name.
        return list.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(list.split("\n")));
    }

    public ArrayList<String> getColumnSetup(String section) {
        return getSelectedColumns(section);
    }

    public void putSelection(String section, Collection<?> columns) {
        try {
            StringBuilder list = new StringBuilder();
            for (Object column : columns) {
                // Each column's toString is joined with newlines, so [a, b] is stored as "a\nb".
                list.append(list.length() > 0 ? "\n" : "").append(column);
            }
            bundle.setProperty(section, list.toString());
            // The whole bundle, other sections included, is written back. A write failure is only
            // logged, and the changed property stays in memory.
            try (FileOutputStream out = new FileOutputStream(path)) {
                bundle.store(out, null);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }
}
