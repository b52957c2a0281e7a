/*
 * Resolves icons by name through this class's resource lookup, falling back to a drawn light grey
 * dot when the resource is missing; the colour getters draw the same dot in fixed colours.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

// Icons: images from the class path by name (a grey mark where there is none), and the coloured flag marks.
public class Icons {

    /**
     * Per Class.getResource, a name without a leading slash is looked up relative to this class's
     * package.
     */
    public static URL getUrl(String name) {
        return Icons.class.getResource(name);
    }

    public static ImageIcon getIcon(Object name) {
        // String.valueOf lets any object serve as the name; a null name becomes the text "null".
        URL url = getUrl(String.valueOf(name));
        return url == null ? flag(Color.LIGHT_GRAY) : new ImageIcon(url);
    }

    public static ImageIcon getRedIcon() { return flag(Color.RED); }
    public static ImageIcon getGreenIcon() { return flag(Color.GREEN); }
    public static ImageIcon getYellowIcon() { return flag(Color.YELLOW); }
    public static ImageIcon getBlueIcon() { return flag(Color.BLUE); }

    private static ImageIcon flag(Color color) {
        // Each call draws a new 12-pixel transparent image: an antialiased filled circle 10 pixels
        // across with a dark grey outline.
        BufferedImage image = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.fillOval(1, 1, 10, 10);
        g.setColor(Color.DARK_GRAY);
        g.drawOval(1, 1, 10, 10);
        g.dispose();
        return new ImageIcon(image);
    }
}
