/*
 * Builds one submenu per adjustable tool, each with a level item and a gain item, and sends both
 * kinds of item back to this one listener. actionPerformed finds the tool whose item fired by
 * comparing the event source. If the tool is a Config2, it first loads all rows of that tool's
 * channels, then applies the matching adjustment and refreshes the project's views. Any exception
 * on that path is logged and not passed on to Swing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

// The tool submenu of the main menu: for each tool that adjusts the data, its level and its gain
// adjustment, applied to all the project's traces.
public class ToolMenu3 implements ActionListener {
    protected final JMenu menu = new JMenu();
    protected final EventHandler[] tools = {new GainOffsetAdjuster()};
    /**
     * Indexed like tools. An entry stays null when its tool is not adjustable, so the source
     * comparisons in actionPerformed never match it.
     */
    protected final JMenuItem[] levelItems = new JMenuItem[tools.length];
    protected final JMenuItem[] gainItems = new JMenuItem[tools.length];

    public ToolMenu3(JMenu parent) {
        parent.add(menu);
        for (int i = 0; i < tools.length; i++) {
            if (!tools[i].isAdjustable()) continue;
            JMenu toolMenu = new JMenu(tools[i].getTitle());
            toolMenu.setToolTipText(tools[i].getDescription());
            levelItems[i] = new JMenuItem(tools[i].getShortName());
            gainItems[i] = new JMenuItem(tools[i].getShortName());
            levelItems[i].addActionListener(this);
            gainItems[i].addActionListener(this);
            toolMenu.add(levelItems[i]);
            toolMenu.add(gainItems[i]);
            menu.add(toolMenu);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            for (int i = 0; i < tools.length; i++) {
                if (e.getSource() != levelItems[i] && e.getSource() != gainItems[i]) continue;
                if (tools[i] instanceof Config2) {
                    Dataset2 channels = ((Config2) tools[i]).channels;
                    // Loads rows from 0 up to Integer.MAX_VALUE, so the whole channel set is
                    // requested before the adjustment runs on it.
                    AppContext3.getInstance().loadRows(channels, 0, Integer.MAX_VALUE, false);
                }
                if (e.getSource() == levelItems[i]) tools[i].applyLevelAdjust();
                else tools[i].applyGainAdjust();
                // Runs only for the tool whose item was the event source, since the continue above
                // skips every other index.
                AppContext3.getInstance().refreshViews();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
