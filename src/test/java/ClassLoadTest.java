/*
 * Initialises every top-level class in the folder the program's classes were loaded from,
 * collecting each failure so that one assertion reports them all.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

// Every class of the program loads: string tables that decode to empty text must not throw.
class ClassLoadTest {

    @Test
    void everyBuiltClassInitialises() throws Exception {
        File classes = new File(ErrorLogger.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        ArrayList<String> failed = new ArrayList<>();
        for (File f : classes.listFiles()) {
            String name = f.getName();
            // Nested classes, whose names contain a dollar sign, are skipped. Dropping the six
            // characters of ".class" leaves the class name.
            if (!name.endsWith(".class") || name.contains("$")) continue;
            try {
                Class.forName(name.substring(0, name.length() - 6), true, getClass().getClassLoader());
            } catch (Throwable t) {
                failed.add(name + ": " + t);
            }
        }
        // Comparing against an empty list makes a failure print every failing class name.
        assertEquals(new ArrayList<String>(), failed);
    }
}
