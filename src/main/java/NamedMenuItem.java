/*
 * Menu item keeping its label and selected flag as public fields.
 */
import javax.swing.JMenuItem;

public class NamedMenuItem extends JMenuItem
{
    public NamedMenuItem(String label)
    {
        super();

        this.label = label;
    }

    public boolean selected = false;
    public String label = "";
}
