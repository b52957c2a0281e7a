import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CardTabbedPanel extends BoxPanel implements MouseMotionListener, MouseListener {
    // ============ Fields ============

    // Tabs
    public ArrayList<ToolbarItem> tabs = new ArrayList<>();

    // Tab metrics
    protected int tabSize = 24;
    protected int selectedIndex = -1;                           // Index of the selected tab
    protected int hoverIndex = -1;                              // Tab on which the user hovers

    // Card tabbed panel layout
    protected JPanel contentPanel = new JPanel();               // Panel for holding the contents
    protected CardLayout cardLayout = new CardLayout();         // Card layout manager
    protected TimelinePanel tabBar = new TimelinePanel(this);   // Bar at top for holding tabs

    // ============ Constructors ============

    public CardTabbedPanel() {
        super(Orientation.Vertical, 3, null);
        try {
            contentPanel.setLayout(cardLayout);

            tabBar.setMinimumSize(new Dimension(24, 26));
            tabBar.setPreferredSize(new Dimension(24, 26));
            addComponent(tabBar, 0);
            addComponent(contentPanel, 10);

            tabBar.addMouseListener(this);
            tabBar.addMouseMotionListener(this);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ============ Methods ============

    public void removeTab(JComponent component) {
        try {
            for (int i = tabs.size() - 1; i >= 0; i--) {
                ToolbarItem tab = tabs.get(i);
                if (tab.component == component) {
                    tabs.remove(i);
                    contentPanel.remove(component);
                    selectedIndex = 0;
                    cardLayout.first(contentPanel);
                    hoverIndex = -1;
                    tabBar.repaint();
                    updateToolTip();
                    return;
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void addTab(PanelKey model, JComponent component, String name) {
        try {
            ToolbarItem tab = new ToolbarItem(this);
            try {
                tab.component = component;
                tab.icon = Icons.getIcon(model.Bitmap);
                tab.text = name;
                tab.model = model;

                tabs.add(tab);
                contentPanel.add(component, name);

                // Show the first tab if it is the only one
                if (tabs.size() <= 1) {
                    cardLayout.show(contentPanel, name);
                    selectedIndex = 0;
                    hoverIndex = -1;
                    updateToolTip();
                }

            } catch (Exception e) {
                throw e;
            }

            tabBar.repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void selectTab(JComponent component) {
        try {
            for (int i = tabs.size() - 1; i >= 0; i--) {
                ToolbarItem tab = tabs.get(i);
                if (tab.component == component) {
                    selectedIndex = i;
                    hoverIndex = -1;
                    tabBar.repaint();
                    cardLayout.show(contentPanel, tab.text);
                    updateToolTip();
                    return;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void updateToolTip() {
        try {
            if (tabs.size() < 1) return;

            ToolbarItem tab = tabs.get(selectedIndex);

            if (hoverIndex >= 0 && hoverIndex != selectedIndex) {
								tab = tabs.get(hoverIndex);
								tabBar.setToolTipText(tab.text);
						} else {
								tabBar.setToolTipText(tab.text);
						}

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ============ Events ============

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        try {
            requestFocus();

        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        try {
            hoverIndex = -1;
            updateToolTip();

        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        try {
            if (hoverIndex < 0) return;
            selectedIndex = hoverIndex;
            updateToolTip();
            tabBar.repaint();
            cardLayout.show(contentPanel, tabs.get(selectedIndex).text);

        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        try {
            int x = e.getX();

            hoverIndex = -1;
            for (int i = 0; i < tabs.size(); i++) {
                ToolbarItem tab = tabs.get(i);
                if (x >= tab.width && x <= tab.height)
                    hoverIndex = i;
            }

            updateToolTip();

        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }
}
