/*
 * Menu item that shows a panel's title as its text, keeps that panel, and counts itself when a
 * flag is set.
 */
import javax.swing.JMenuItem;

public class ActionMenuItem
   extends JMenuItem
{

   public ConfigurablePanel action;
   
   public ActionMenuItem(ConfigurablePanel ac)
   {
      super();
      boolean p = FeatureFlags.enabled;
      
      this.setText(ac.getTitle());
      action = ac;
      
      if (p)
         AppContext3.counter++;
   }
   
}
