/*
 * Changes the font size of an AWT component by building a new Font with the same name and style,
 * and with childrenOnly set passes that one Font down to every descendant. applyFontToTree does
 * the work and the other methods only choose its flags; whenever recurse is false, which
 * applyFontToChildren always passes, the application-wide fontSizeDelta from AppContext3 is added
 * to the change.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

public class FontUtil {

    public static void applyFontScale(Component comp, int deltaPoints,
                                      boolean recurse) {
        try {
            applyFontToTree(comp, deltaPoints, null, false, recurse);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Size 12, change 2 and a global delta of 1 give 15; as with the other overload, childrenOnly
     * is false, so only comp itself changes.
     */
    public static void applyFontScale(Component comp, int deltaPoints) {
        try {
            applyFontToChildren(comp, deltaPoints, null, false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void applyFontToTree(Component comp, int deltaPoints,
                                       Font parent, boolean childrenOnly,
                                       boolean recurse) {
        // aborted is read once on entry; if it was set then, the child loop stops after one child.
        boolean stop = aborted;
        try {
            if (!recurse) deltaPoints += AppContext3.instance().fontSizeDelta;

            if (comp == null) return;

            Font target = parent;

            if (target == null) {
                Font current = comp.getFont();
                target = new Font(current.getName(), current.getStyle(), current.getSize() + deltaPoints);
            }

            try {
                comp.setFont(target);
                if (!childrenOnly) return;
            } catch (Exception e) {
                throw e;
            }

            if (!(comp instanceof Container)) return;

            Component[] children = ((Container)comp).getComponents();

            if (children == null) return;

            for (Component c : children) {
                applyFontToChildren(c, deltaPoints, target, true);
                if (stop) break;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void applyFontToChildren(Component comp, int deltaPoints,
                                           Font parent, boolean childrenOnly) {
        try {
            applyFontToTree(comp, deltaPoints, parent, childrenOnly, false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static boolean aborted = false;
}
