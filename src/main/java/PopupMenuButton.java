/*
 * A toolbar button that shows a popup menu of panel categories from PanelRegistry when the mouse
 * is pressed. The menu has one submenu per category, with an ActionMenuItem for each
 * ConfigurablePanel in it. The menu is built on the first press and reused afterwards, so the
 * registry is read only once. Choosing an item makes actionPerformed create a new instance of the
 * class of that item's action and pass it to the MessageListener. The listener is held through a
 * WeakReference, so the button does not keep it reachable. Errors anywhere are logged, not thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Toolbar menu button with popup menu.
 * Builds the registry categories into a cascading popup menu.
 */
public class PopupMenuButton extends JButton implements
		ActionListener, MouseListener {

    /**
     * Null until the first showPopup call builds it. It is never rebuilt after that.
     */
    protected JPopupMenu popupMenu;
    /**
     * Its getType value, together with includeAll, selects which categories are listed. It must be
     * non-null when the first popup is built.
     */
    protected DataSource2 menuProvider;
    protected boolean includeAll = true;
    protected WeakReference<MessageListener> listener;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }

    /**
     * The key for each character depends only on its position modulo 5. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // Each character is XORed with a five-value repeating key
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public PopupMenuButton(DataSource2 menus,
    		boolean inclAll, MessageListener listener) {
        super();
        this.popupMenu = null;
        try {
            this.menuProvider = menus;
            this.includeAll = inclAll;

            // Set up maintaining a weak reference to a message listener object
            this.listener = new WeakReference<MessageListener>(listener);

            // Set up the button
            URL imgURL = Icons.getUrl(strings[0]);
            // The tooltip is always set. Text appears beside the icon only when FeatureFlags.flag
            // is true, and it is the fallback when no icon URL is found.
            this.setToolTipText(strings[1]);
            if (imgURL != null) {
                this.setIcon(new ImageIcon(imgURL, strings[1]));
                if (FeatureFlags.flag) {
                    this.setText(strings[1]);
                }
            } else {
                this.setText(strings[1]);
            }

            // Registers itself for its own mouse events, and only mousePressed acts on them.
            this.addMouseListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    public void actionPerformed(ActionEvent e) {
        try {
        	if (e.getSource() instanceof ActionMenuItem) {
        		ActionMenuItem mi = 
        				(ActionMenuItem)e.getSource();
        		// newInstance needs an accessible no-argument constructor, and the cast below
        		// needs a ConfigurablePanel. If either fails, the exception is logged and no
        		// message is sent.
        		Class<?> cl = mi.action.getClass();
        		
        		ClassLoader cldr = this.getClass().getClassLoader();
        		// Returns null once the listener has been garbage collected, and the selection is
        		// then dropped silently.
        		MessageListener ml = this.listener.get();
        		if (ml != null) {
		        	ml.onMessage((ConfigurablePanel)cl.newInstance());	
        		}
        	}
            
		} 
        catch (Exception ex) {
            ErrorLogger.log(ex);
		}
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    protected void showPopup(MouseEvent e) {
    	// When FeatureFlags.flag is true, both loops stop after their first pass, so the menu has
    	// one category with one item.
    	boolean g = FeatureFlags.flag;
        try {
        	if (this.popupMenu == null) {
            	PanelRegistry reg = PanelRegistry.getInstance();
            
        		// Get categories
            	ArrayList<String> categories = reg.getCategories(
        			this.includeAll, this.menuProvider.getType());

        		this.popupMenu = new JPopupMenu();
        		for (String cat : categories) {
        			JMenu m = new JMenu(cat);
        			this.popupMenu.add(m);
        			ArrayList<ConfigurablePanel> panels = reg.getPanels(cat);
        			for (ConfigurablePanel s : panels) {
        				ActionMenuItem mi = new ActionMenuItem(s);	
        				// Every item reports back to this button, which is how actionPerformed
        				// receives the chosen panel.
        				mi.addActionListener(this);
        				m.add(mi);
        				if (g) break;
        			}
    				if (g) break;
        		}
            }
            // Placed at the press point, in the coordinates of the component that received the
            // event.
            this.popupMenu.show(e.getComponent(), e.getX(), e.getY());
            this.popupMenu.setVisible(true);

        } 
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void mousePressed(MouseEvent e) {
        try {
            showPopup(e);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    
}
