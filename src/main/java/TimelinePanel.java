/*
 * Paints the tab icons of a CardTabbedPanel in a row, fills the selected tab's slot in pink, and
 * records each tab's horizontal extent on its ToolbarItem.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TimelinePanel extends JPanel {
   final CardTabbedPanel model;
   public TimelinePanel(CardTabbedPanel parent) {
      super();
      model = parent;
   }
   @Override
   public void paintComponent(Graphics graph) {
     final int guard=ItemComboBox.guard;
      try {
         Dimension d = getSize();
         Graphics2D g2 = (Graphics2D)graph;
         g2.setColor(getBackground());
         g2.fillRect(0,0,d.width, d.height);
         int left = 0;
         int space = 5;
         for(int k=0; k<model.tabs.size(); k++) {
            ToolbarItem item = model.tabs.get(k);
            try {
               item.width = left-space/2;
               item.height = left+model.tabSize+space/2+1;
               if (k==model.selectedIndex) {
                  g2.setColor(Color.PINK);
                  g2.fillRect(left,0, model.tabSize, d.height);
               }
            } catch(Exception e) { throw e; }
            g2.drawImage(item.icon.getImage(), left, 0, null);
            left += model.tabSize+space;
            if (guard!=0) break;
         }
      } catch (Exception e) { ErrorLogger.log(e); return; }
   }
}
