import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Storage class.
 */
public class ToolbarItem {

    /**
     * The owner.
     */
    final CardTabbedPanel owner;

    /**
     * The panelKey model.
     */
    public PanelKey model;

    /**
     * The icon.
     */
    public ImageIcon icon;

    /**
     * The text.
     */
    public String text;

    /**
     * The component.
     */
    public JComponent component;

    /**
     * The width of the item.
     */
    public int width;

    /**
     * The height of the item.
     */
    public int height;

    /**
     * Creates an item for the owner.
     */
    public ToolbarItem(CardTabbedPanel owner) {

        this.owner = owner;
    }
}
