import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolMenu2 implements ActionListener
{
    protected JMenu    menu = new JMenu( strings[2]);
    protected JMenuItem execItem;
    protected JMenuItem launchItem;
    
    protected boolean enabled = true;
	
    public ToolMenu2( JMenuBar menuBar)
    {
        try
        {
            menuBar.add( this.menu);
            if( !this.enabled)
                this.menu.setEnabled( false);

            this.launchItem = this.createItem( this.menu, strings[3]);
        }
        catch( Exception exception)
        { ErrorLogger.log( exception);}
    }

    protected JMenuItem createItem( JMenu menu, String title)
    {
        try
        {
            JMenuItem item = new JMenuItem( title);
            menu.add( item);
            item.addActionListener( this);
            
            return item;
        }
        catch( Exception exception)
        {
            ErrorLogger.log( exception);
            
            return null;
        }
    }

    protected void runTool()
    {
        try
        {
            String lockedStore = AppContext3.getInstance().getSetting( strings[1]);
            String toolPath = FileUtils.locate( strings[0], lockedStore, true);            

            if( !FileUtils.exists( toolPath))
                return;

            Runtime.getRuntime().exec( toolPath);
        }
        catch( Exception exception)
        { ErrorLogger.log( exception);}
    }

    public void actionPerformed( ActionEvent event)
    {
        try
        {
            Settings3 settings = AppContext3.getInstance().getSettings();

            if( event.getSource() == execItem)
            {
                this.runTool();
                return;
            }

            if( event.getSource() == launchItem)
            {
                settings.launch( SurfaceData.class.getName(), strings[2], strings[2], true);
                return;
            }
        }
        catch( Exception exception)
        { ErrorLogger.log( exception);}
    }

    public static boolean active = false;
    
    private static final String[] strings;
    // decodes the XOR-masked string table
    static{
    final String[] t = new String[4];
    int c=0;
    int s=-1;
    String k="";
    decode:
    for(;;){
    char[] a=k.toCharArray();
    for(int j=0;j<a.length;j++){
        int q;
        switch (j%5) {
            case 0:  q = 38; break;
            case 1:  q = 59; break;
            case 2:  q = 23; break;
            case 3:  q = 36; break;
            default: q = 28; break;
        }
        a[j]^=(char)q;
    }
    k=new String(a).intern();
    switch(s){
    case 0:t[c++]=k;s=1;k="";continue;
    case 1:t[c++]=k;s=2;k="";continue;
    case 2:t[c++]=k;break decode;
    default:t[c++]=k;s=0;k="";continue;
    }
    }
    strings=t;
    }
}
