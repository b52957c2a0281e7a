/*
 * Checks NumberParser on a text field, FormLayout placing two rows of label and field, and
 * Preferences2 keeping a value between two loads of the class. For the preferences test, user.home
 * points at a new temporary folder and is restored afterwards. Each load uses its own class
 * loader, so the class's static state starts fresh, as it would in a new run.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URLClassLoader;
import java.nio.file.Files;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

// The rules the dialogs rest on: how typed numbers are read, and what the preferences keep across runs.
class FoundationTest {

    @Test
    void badOrOutOfRangeInputGivesTheDefaultOrTheBoundAndRewritesTheField() {
        JTextField field = new JTextField("abc");
        // "abc" is not a number, so the default 5.0 is returned and written back into the field.
        assertEquals(5.0, NumberParser.parse(field, 5.0, 0.0, 10.0));
        assertEquals("5.0", field.getText());
        field.setText("42");
        // 42 is above the upper bound 10, so 10 is returned and the field is rewritten to it; with
        // int arguments the field shows integer text.
        assertEquals(10, NumberParser.parse(field, 1, 0, 10));
        assertEquals("10", field.getText());
        field.setText(" 2.5 ");
        assertEquals(2.5, NumberParser.parse(field, 5.0, 0.0, 10.0));
        // In-range text is returned parsed despite its surrounding spaces, and the field is left
        // untouched.
        assertEquals(" 2.5 ", field.getText());
    }

    @Test
    void formRowsStackAndTheFieldTakesTheExtraWidth() {
        FormLayout form = new FormLayout(0, null);
        javax.swing.JLabel a = new javax.swing.JLabel("a"), b = new javax.swing.JLabel("b");
        JTextField fa = new JTextField(3), fb = new JTextField(3);
        form.addRow(0, a, fa);
        form.addRow(1, b, fb);
        form.setSize(400, 100);
        form.doLayout();
        assertTrue(b.getY() >= a.getY() + a.getHeight());
        assertEquals(a.getX(), b.getX());
        assertTrue(fa.getX() >= a.getX() + a.getWidth());
        // With the form 400 wide and one-letter labels, the field takes more than 300 of the
        // width.
        assertTrue(fa.getWidth() > 300);
    }

    @Test
    void preferencesSavedInOneRunAreReadInTheNext() throws Exception {
        String home = System.getProperty("user.home");
        File dir = Files.createTempDirectory("prefs").toFile();
        System.setProperty("user.home", dir.getPath());
        try {
            Class<?> first = freshPreferences();
            first.getMethod("putInt", String.class, int.class).invoke(null, "k", 7);
            Class<?> next = freshPreferences();
            assertEquals(7, next.getMethod("getInt", String.class, int.class).invoke(null, "k", 0));
            // A key that was never saved gives back the default passed in.
            assertEquals(3, next.getMethod("getInt", String.class, int.class).invoke(null, "other", 3));
        } finally {
            System.setProperty("user.home", home);
        }
    }

    // Preferences2 loaded by its own class loader, as a new run of the program would load it
    private static Class<?> freshPreferences() throws Exception {
        File classes = new File(Preferences2.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The parent is the platform loader rather than the application loader, so Preferences2 is
        // loaded anew from the classes folder instead of reusing the class already loaded.
        URLClassLoader loader = new URLClassLoader(new java.net.URL[] {classes.toURI().toURL()}, ClassLoader.getPlatformClassLoader());
        return Class.forName("Preferences2", true, loader);
    }
}
