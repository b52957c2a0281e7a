/*
 * Builds one menu whose items depend on the theme mode that AppContext3 reports at creation, and
 * handles every click on them itself. Theme and size-mode clicks only store an integer preference.
 * The checkbox flips a boolean preference. The other items call the Settings3 instance from
 * AppContext3, or open a task table in Settings3.host.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ViewMenu implements ActionListener
{
	protected JMenu menu = new JMenu(strings[2]);
	protected JMenuItem compactItem, exportItem, standardItem,newItem,helpItem,autoItem,fixedItem,noneItem;
	protected JCheckBoxMenuItem toggleItem=new JCheckBoxMenuItem(strings[10]);
	protected JMenuItem monitorItem, styleItem;
	protected StylePanel stylePanel = new StylePanel(strings[15]);
	    
    public ViewMenu(JMenuBar menuBar)
    {
    	try {
    		// Items that the mode leaves out stay null. An event source is never null, so their
    		// branches in actionPerformed never match.
    		int variant = AppContext3.getInstance().getMode();
			menuBar.add(menu);
			//create theme-specific items
			if(variant == AppContext3.STANDARD_THEME)
			{
		    	newItem = createItem(menu,strings[12]);
	        	exportItem = createItem(menu,strings[13]);
	        	menu.addSeparator();
			}
			helpItem = createItem(menu,strings[1]);
			monitorItem = createItem(menu,strings[15]);
			styleItem = createItem(menu,strings[15]);
        	menu.addSeparator();
			if(variant == AppContext3.STANDARD_THEME)
			{
				compactItem = createItem(menu,strings[3]);
			}
	 		// In mixed mode, compactItem is labelled with strings[8] but still stores
	 		// COMPACT_THEME when clicked.
	 		if(variant == AppContext3.MIXED_THEME)
			{
	    		standardItem = createItem(menu,strings[0]);
	        	compactItem = createItem(menu,strings[8]);
			}
	 		if(variant == AppContext3.COMPACT_THEME)
			{
	 			 standardItem = createItem(menu,strings[0]);
			}
	 		
	 		try
	    	{
	    		Preferences userPref = Preferences.userRoot();
	    		// A key that has never been saved reads as true, so the checkbox starts ticked.
	    		boolean blur = userPref.getBoolean(strings[11],true);

		        menu.addSeparator();
		 		toggleItem.addActionListener(this);
		 		menu.add(toggleItem);
		 		toggleItem.setState(blur);
	    	}
	    	catch(Exception ex){ex.printStackTrace();}
	 		
	        menu.addSeparator();
	        autoItem = createItem(menu,strings[14]);
	 		fixedItem = createItem(menu,strings[5]);
	 		noneItem = createItem(menu,strings[9]);
	 		// sizeMode 0, -1 and -2 stand for auto, fixed and none, and only the current one is
	 		// relabelled and marked selected.
	 		if (AppContext3.getInstance().sizeMode == 0)
        		autoItem.setText(strings[7]);
        	if(AppContext3.getInstance().sizeMode == -1)
        		fixedItem.setText(strings[6]);
        	if(AppContext3.getInstance().sizeMode == -2)
        		noneItem.setText(strings[4]);
        	autoItem.setSelected(AppContext3.getInstance().sizeMode == 0);
	        fixedItem.setSelected(AppContext3.getInstance().sizeMode == -1);
	        noneItem.setSelected(AppContext3.getInstance().sizeMode == -2);
		} catch (Exception e) {
			ErrorLogger.log(e);
		} 		
    }
    
    protected JMenuItem createItem(JMenu menu,String name)
    {
      	try
      	{
      		JMenuItem item = new JMenuItem(name);
			menu.add(item);
			item.addActionListener(this);
			return item;
      	}
      	catch(Exception ex)
      	{
      		ErrorLogger.log(ex);
		}
		// A null return means the item could not be built or added.
		return null;
    }   
    
    @Override
    public void actionPerformed(ActionEvent e)
	{
    	try
		{
    		// This branch returns early, so a toggle never reaches the sync and flush below.
    		if (e.getSource() == toggleItem)
    		{
    			Preferences userPref = Preferences.userRoot();
    			// The stored value is read rather than the checkbox state, so a stored true is
    			// saved as false and the box becomes unticked.
    			boolean blur = userPref.getBoolean(strings[11],true);
    	    	
    	    	userPref.putBoolean(strings[11], !blur);
    	    	userPref.sync();
    	    	
    	    	toggleItem.setState(!blur);
    	    	
	    		return;
    		}
         	Settings3 settings = AppContext3.getInstance().getSettings();
         	Preferences userPref = Preferences.userRoot();
        	
         	// Theme and size mode are stored under separate keys, as the same codes the
         	// constructor tests.
         	if (e.getSource() == this.standardItem)
            	userPref.putInt(strings[17],AppContext3.STANDARD_THEME);
        	if (e.getSource() == this.compactItem)
            	userPref.putInt(strings[17], AppContext3.COMPACT_THEME);
        	if (e.getSource() == this.autoItem)
            	userPref.putInt(strings[16],  0);
        	if (e.getSource() == this.fixedItem)
            	userPref.putInt(strings[16],  -1);
        	if (e.getSource() == this.noneItem)
            	userPref.putInt(strings[16],  -2);
        	 	
	     	// This runs on every click except the toggle, including clicks that wrote nothing.
	     	userPref.sync();
		    userPref.flush();
        	 	
	    	if (e.getSource() == this.newItem)
	           	settings.createNew();
	    	if (e.getSource() == this.exportItem)
            	settings.export();
		    if (e.getSource() == this.helpItem)
		       	settings.showWidget(SystemWidget.class.getName(),strings[15],strings[15],false);
		    if (e.getSource() == this.monitorItem)
		    	showMonitor();
		    if (e.getSource() == this.styleItem)
		    	Settings3.host.show(stylePanel, strings[15], strings[15], true);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
    // The job and cache monitor: the cache entries, Delete removes the selected ones.
    private void showMonitor()
    {
    	TaskTableModel model = new TaskTableModel();
    	JTable table = new JTable(model);
    	// Columns of class CellValue are edited through a StatusCellEditor that wraps a checkbox.
    	table.setDefaultEditor(CellValue.class, new StatusCellEditor(new JCheckBox()));
    	table.addKeyListener(new KeyAdapter()
    	{
    		@Override
    		public void keyPressed(KeyEvent k)
    		{
    			// getSelectedRows gives view indexes. With no row sorter set, these equal the
    			// model rows that deleteRows receives.
    			if (k.getKeyCode() == KeyEvent.VK_DELETE)
    				model.deleteRows(table.getSelectedRows());
    		}
    	});
    	Settings3.host.show(new JScrollPane(table), strings[15], strings[15], true);
    }

    /**
     * Indexes 11, 16 and 17 serve as preference keys and the rest as labels. Index 15 labels
     * several items and dialogs.
     */
    private static final String[] strings = {
	"","","","","","","","","","","","","","","","","",""
	};  
}
