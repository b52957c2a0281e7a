/*
 * Menu item carrying a title and description set by the constructor, with no displayed text.
 */
import javax.swing.JMenuItem;

public class LabeledMenuItem extends JMenuItem {

    public LabeledMenuItem(String name, String type) {
        super();
        this.title = name;
        this.description = type;
    }

    public String title = "";

    public String description = "";
}
