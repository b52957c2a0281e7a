/*
 * Builds one Swing menu of widget entries, adds it to the given menu bar, and opens the matching
 * widget when an entry is chosen. The constructor creates each item through createItem, which
 * registers this object as the item's listener, and stores the item in a field. actionPerformed
 * compares the event source with those fields and calls openWidget on the application settings
 * with a widget class name and title texts. Menu labels and titles come from the decoded messages
 * table, and exceptions go to ErrorLogger.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

// Menu items opening widgets
public class WidgetMenu implements ActionListener 
  {
    // Messages, decoded with a repeating XOR key
    private static final String[] messages = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "" });

    // Current state
    protected JMenu menu = new JMenu(WidgetMenu.getText(8));
    protected JMenuItem velocityPickerItem;
    protected JMenuItem stackProfileItem;
    protected JMenuItem extraItem;
    protected JMenuItem objectWidgetItem;
    protected JMenuItem lwrsItem;
    protected JMenuItem volumeWellItem;
    protected JMenuItem snapshotViewerItem;
    protected JMenuItem javaSeisItem;

    /**
     * Same scheme as GridBuilder.decode with a different key: each character is XORed by position
     * modulo 5, and the results are interned.
     */
    private static String[] decode(String[] encoded)
      {
        String[] result = new String[encoded.length];
        for (int s = 0; s < encoded.length; s++)
          {
            char[] a = encoded[s].toCharArray();
            for (int q = 0; q < a.length; q++)
              switch (q % 5)
                {
                  case 0: a[q] = (char)(a[q]^4); break;
                  case 1: a[q] = (char)(a[q]^69); break;
                  case 2: a[q] = (char)(a[q]^36); break;
                  case 3: a[q] = (char)(a[q]^68); break;
                  default: a[q] = (char)(a[q]^15); break;
                }
            result[s] = new String(a).intern();
          }
        return result;
      }

    // Returns text
    private static String getText(int i)
      {
        return WidgetMenu.messages[i];
      }

    // Constructor
    public WidgetMenu(JMenuBar menuBar) 
      {
        super();
        try
          {
            // The menu is attached to the bar before its items are added.
            menuBar.add(menu);

            velocityPickerItem = createItem(menu, getText(7));
            stackProfileItem = createItem(menu, getText(9));
            lwrsItem = createItem(menu, getText(5));
            volumeWellItem = createItem(menu, getText(6));
            objectWidgetItem = createItem(menu, getText(3));

            menu.addSeparator();

            snapshotViewerItem = createItem(menu, getText(10));
            javaSeisItem = createItem(menu, getText(2));
            // Uses the same label as objectWidgetItem, so two entries show the same text while
            // opening different widgets.
            extraItem = createItem(menu, getText(3));
          }
        catch (Exception ex) 
          {
            ErrorLogger.handle(ex);
          }
      }

    // Creates menu item
    protected JMenuItem createItem(JMenu menu, String text) 
      {
        try 
          {
            JMenuItem rs = new JMenuItem(text);
            menu.add(rs);
            rs.addActionListener(this);
            return rs;
          }
        catch (Exception ex) 
          { ErrorLogger.handle(ex);
          }
        // Reached only after an exception; the field assigned from it stays null, so no event
        // source will match it.
        return null;
      }

    // Shows message
    protected void reportError() throws Exception 
      { 
        // The exception is caught at once and handed to ErrorLogger, so callers never receive it.
        try 
          { throw new Exception(getText(0)); 
          }
        catch (Exception ex) 
          { ErrorLogger.handle(ex); 
          } 
      }

    // Respond to action
    @Override
    public void actionPerformed(ActionEvent event) 
      {
        try
          {
    	    // Settings are fetched once per event, before the source is tested.
    	    Settings3 aps1 = AppContext3.getInstance().getSettings();

    	    // The checks are tried in order and the first matching item returns; a source that
    	    // matches none opens nothing.
    	    if (event.getSource() == volumeWellItem)
    	      {
    	        aps1.openWidget(VolumeWellTopManagerWidget.class.getName(), getText(6), getText(6), true);
    	        return;
    	      }

    	    if (event.getSource() == lwrsItem)
    	      {
    	        aps1.openWidget(LwrsWidget.class.getName(), getText(5), getText(5), true);
    	        return;
    	      }

    	    if (event.getSource() == snapshotViewerItem)
    	      {
    	        // Titled with getText(2), like the javaSeis entry, although its menu label is
    	        // getText(10).
    	        aps1.openWidget(Java2D_EnsembleSnapshotViewerWidget.class.getName(), getText(2), getText(2), true);
    	        return;
    	      }

    	    if (event.getSource() == javaSeisItem)
    	      {
    	        aps1.openWidget(JavaSeisViewerWidget.class.getName(), getText(2), getText(2), true);
    	        return;
    	      }

    	    if (event.getSource() == stackProfileItem)
    	      {
    	        aps1.openWidget(StackProfileCompositeWidget.class.getName(), getText(4), getText(4), true);
    	        return;
    	      }

    	    if (event.getSource() == velocityPickerItem)
    	      {
    	        aps1.openWidget(StackingVelocityPickerWidget.class.getName(), getText(1), getText(1), true);
    	        return;
    	      }

    	    if (event.getSource() == extraItem) { aps1.openWidget(SequenceView.class.getName(), getText(3), getText(3), true); return; }
    	    // Any source other than objectWidgetItem ends here without opening a widget.
    	    if (event.getSource() != objectWidgetItem) return;
    	    aps1.openWidget(ObjectWidget.class.getName(), getText(3), getText(3), true);
    	  }
        catch (Exception ex) { ErrorLogger.handle(ex); }
      }
  }
