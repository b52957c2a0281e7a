/*
 * Holds a job's settings as text pairs in insertion order and moves them between that map, a
 * properties file and entry children of an XML element. Booleans and ints are stored as their text
 * form. Reading a file or an element adds entries or overwrites existing ones without removing the
 * others, so a caller that wants only the read entries calls clear first.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import org.w3c.dom.Element;

// A job's named properties: read from and saved to a properties file, or kept in an XML element
// as <entry key="name">value</entry> children.
public class Config7 {
    protected final Map<String, String> values = new LinkedHashMap<>();

    public void clear() {
        values.clear();
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public String get(String key) {
        return values.get(key);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void set(String key, boolean value) { set(key, String.valueOf(value)); }
    public void set(String key, int value) { set(key, String.valueOf(value)); }

    public void readFile(String path) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        }
        // Properties keeps no order, so keys read here enter the map in whatever order
        // stringPropertyNames gives, after the entries already present.
        for (String key : p.stringPropertyNames()) values.put(key, p.getProperty(key));
    }

    public void save(String path) throws Exception {
        Properties p = new Properties();
        // Properties, being a Hashtable, rejects null values, so a key set to null makes putAll
        // throw here.
        p.putAll(values);
        try (OutputStream out = new FileOutputStream(path)) {
            p.store(out, null);
        }
    }

    // Adds the entries to the element; skipEmpty leaves out empty values, sorted writes them by key.
    public void toXml(Element element, boolean skipEmpty, boolean sorted) {
        ArrayList<String> keys = new ArrayList<>(values.keySet());
        if (sorted) Collections.sort(keys);
        for (String key : keys) {
            String value = values.get(key);
            // With skipEmpty, null and empty values are both left out.
            if (skipEmpty && (value == null || value.isEmpty())) continue;
            Element entry = element.getOwnerDocument().createElement("entry");
            entry.setAttribute("key", key);
            entry.setTextContent(value);
            element.appendChild(entry);
        }
    }

    public void fromXml(Element element) throws Exception {
        // An entry without a key attribute is stored under the empty key, because DOM getAttribute
        // returns an empty string for an absent attribute.
        for (Element entry : XmlUtil.getChildren(element, "entry"))
            values.put(entry.getAttribute("key"), entry.getTextContent());
    }
}
