/*
 * Builds a tool menu on the given menu bar and opens the chosen tool. The constructor adds the
 * menu and creates each item through createItem, which attaches this object as the item's
 * listener. actionPerformed compares the event source with each stored item field and then
 * launches a widget class through the settings, opens a model setup dialog, shows a panel through
 * the shared host or submits a job. The analysis panel and the interpolation view are built in
 * helper methods that wire up their listeners before showing them.
 */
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
    protected JMenuItem krigingItem, mapItem, eikonalMapsItem, dashboardItem, gaugeItem, analysisItem, layeredItem, eikonalItem, fwiItem;
    protected JMenuItem orderItem, contoursItem, signalsItem, surfaceColumnItem, tabsItem, velocityItem, curvesItem, gridItem, interpolationItem;
    
    protected boolean enabled = true;
	
    public ToolMenu2( JMenuBar menuBar)
    {
        try
        {
            menuBar.add( this.menu);
            if( !this.enabled)
                this.menu.setEnabled( false);

            // Every item gets the same text, table entry 3, so only the field holding each item
            // tells them apart in actionPerformed; the order of these calls sets their order on
            // screen.
            this.launchItem = this.createItem( this.menu, strings[3]);
            this.krigingItem = this.createItem( this.menu, strings[3]);
            this.mapItem = this.createItem( this.menu, strings[3]);
            this.eikonalMapsItem = this.createItem( this.menu, strings[3]);
            this.dashboardItem = this.createItem( this.menu, strings[3]);
            this.gaugeItem = this.createItem( this.menu, strings[3]);
            this.analysisItem = this.createItem( this.menu, strings[3]);
            this.layeredItem = this.createItem( this.menu, strings[3]);
            this.eikonalItem = this.createItem( this.menu, strings[3]);
            this.fwiItem = this.createItem( this.menu, strings[3]);
            this.orderItem = this.createItem( this.menu, strings[3]);
            this.contoursItem = this.createItem( this.menu, strings[3]);
            this.signalsItem = this.createItem( this.menu, strings[3]);
            this.surfaceColumnItem = this.createItem( this.menu, strings[3]);
            this.tabsItem = this.createItem( this.menu, strings[3]);
            this.velocityItem = this.createItem( this.menu, strings[3]);
            this.curvesItem = this.createItem( this.menu, strings[3]);
            this.gridItem = this.createItem( this.menu, strings[3]);
            this.interpolationItem = this.createItem( this.menu, strings[3]);
        }
        catch( Exception exception)
        { ErrorLogger.log( exception);}
    }

    /**
     * Returns null after logging if creation fails, so the matching field stays null and no event
     * source compares equal to it.
     */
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
            // Reads the stored setting named by table entry 1 and lets FileUtils.locate resolve
            // table entry 0 against it.
            String lockedStore = AppContext3.getInstance().getSetting( strings[1]);
            String toolPath = FileUtils.locate( strings[0], lockedStore, true);            

            // When the located path does not exist, no tool is started and nothing is reported.
            if( !FileUtils.exists( toolPath))
                return;

            // The single-string form of exec splits its argument on whitespace before starting the
            // process.
            Runtime.getRuntime().exec( toolPath);
        }
        catch( Exception exception)
        { ErrorLogger.log( exception);}
    }

    // The analysis panel; each run plots the traces and hands them to the shared trace table.
    private void showAnalysis()
    {
        // A new panel is built on each call; its handler listener below keeps acting after this
        // method returns.
        AnalysisPanel panel = new AnalysisPanel();
        // On each handler event a fresh dataset is loaded with bounds 0 and Integer.MAX_VALUE,
        // plotted on this panel and then set as the dataset of the shared ItemTableModel instance,
        // replacing the one it held.
        panel.getHandler().addListener( ( sender, data) -> {
            Dataset2 traces = new Dataset2();
            AppContext3.getInstance().loadRows( traces, 0, Integer.MAX_VALUE, true);
            panel.plotSurface( traces, strings[3]);
            ItemTableModel.getInstance().setDataset( traces);
        });
        Settings3.host.show( panel, strings[2], strings[2], true);
    }

    // The interpolation model of the chosen file on the grid; each click adds a point to it.
    private void showInterpolation()
    {
        // The layer and the view are captured by the click listener, so they stay linked for as
        // long as the chart keeps the tool.
        InterpolationLayer layer = new InterpolationLayer();
        ChartPanel view = new ChartPanel( true);
        MousePressListener click = new MousePressListener( 1);
        click.addListener( ( source, data) -> {
            // Each click adds a point at the click's data coordinates, passing the layer's radius
            // for both size arguments, then rebuilds the grid layers and redraws the chart so the
            // point shows at once.
            layer.addPoint( click.dataX, click.dataY, layer.radius, layer.radius);
            layer.updateGridLayers();
            view.getChart().refresh();
        });
        // The file path is set before the layer is stored in the workspace, so code reading
        // interpolationModel finds the chosen file already set.
        layer.setFilePath( FileChooser.choose( strings[3]));
        AppContext3.getInstance().getWorkspace().interpolationModel = layer;
        view.getChart().addGrid( AppContext3.getInstance().getGridConfig(), 0);
        view.getChart().addLayer( layer, 0);
        // The grid, the layer and the click tool all go into the chart before the view is shown.
        view.getChart().addTool( click);
        Settings3.host.show( view, strings[2], strings[2], true);
    }

    /**
     * Settings are fetched once per event; each launch branch below uses them.
     */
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
                // launchItem returns early; the other items are handled by one else-if chain, so
                // at most one branch runs per event.
                settings.launch( SurfaceData.class.getName(), strings[2], strings[2], true);
                return;
            }

            if( event.getSource() == krigingItem)
                settings.launch( KrigingTestWidget.class.getName(), strings[2], strings[2], true);
            else if( event.getSource() == mapItem)
                settings.launch( MapFrame.class.getName(), strings[2], strings[2], true);
            else if( event.getSource() == eikonalMapsItem)
                settings.launch( TomoEikonal3DWidget.class.getName(), strings[2], strings[2], true);
            else if( event.getSource() == dashboardItem)
                settings.launch( Dashboard.class.getName(), strings[2], strings[2], true);
            else if( event.getSource() == gaugeItem)
                settings.launch( GaugeModel.class.getName(), strings[2], strings[2], true);
            else if( event.getSource() == analysisItem)
                this.showAnalysis();
            else if( event.getSource() == layeredItem)
                new ModelSetupDialog( ModelType.Layered, SurveyType.Linear).display();
            else if( event.getSource() == eikonalItem)
                new ModelSetupDialog( ModelType.Eikonal3D, SurveyType.InteractivePicks).display();
            else if( event.getSource() == fwiItem)
                new ModelSetupDialog( ModelType.FWI3D, SurveyType.Linear).display();
            else if( event.getSource() == orderItem)
                new OrderDialog();
            else if( event.getSource() == contoursItem)
                AppContext3.getInstance().submit( new ContourGenerator());
            else if( event.getSource() == signalsItem)
                SignalCalculator.computeAll();
            else if( event.getSource() == surfaceColumnItem)
            {
                String column = javax.swing.JOptionPane.showInputDialog( strings[3]);
                // The single entered text is passed as both column arguments of the new layer,
                // which is then handed to a ProgressDialog2 with table entry 2.
                new ProgressDialog2( new SurfaceColumnLayer( AppContext3.getInstance().getDocument().getTable(), column, column, Double.MAX_VALUE, 1.0, AppContext3.getInstance().createGrid()), strings[2]);
            }
            else if( event.getSource() == tabsItem)
                Settings3.host.show( new AnalysisTabs( AppContext3.getInstance().getFolder() + strings[0]), strings[2], strings[2], true);
            else if( event.getSource() == velocityItem)
                Settings3.host.show( new VelocityFieldPanel( new Sampler(), FieldMode.Velocity), strings[2], strings[2], true);
            else if( event.getSource() == curvesItem)
            {
                CurveTableModel curves = new CurveTableModel();
                // The curve file is chosen and loaded into the model before the table is built on
                // it.
                curves.loadFromFile( FileChooser.choose( strings[3]));
                Settings3.host.show( new javax.swing.JScrollPane( new javax.swing.JTable( curves)), strings[2], strings[2], true);
            }
            else if( event.getSource() == gridItem)
            {
                ChartPanel view = new ChartPanel( true);
                view.getChart().addGrid( AppContext3.getInstance().getGridConfig(), 0);
                // Shows the application's grid with a GridOverlay built from the values 1 and 1 on
                // top of it.
                view.getChart().addLayer( new GridOverlay( 1, 1), 0);
                Settings3.host.show( view, strings[2], strings[2], true);
            }
            else if( event.getSource() == interpolationItem)
                this.showInterpolation();
        }
        catch( Exception exception)
        { ErrorLogger.log( exception);}
    }

    public static boolean active = false;
    
    private static final String[] strings;
    // decodes the XOR-masked string table
    static{
    // Four slots: the default case fills slot 0, and cases 0 to 2 fill slots 1 to 3, with case 2
    // ending the loop.
    final String[] t = new String[4];
    int c=0;
    // Here s is the state counter, -1 before the first text and then 0 to 2, while t holds the
    // results.
    int s=-1;
    String k="";
    decode:
    for(;;){
    char[] a=k.toCharArray();
    for(int j=0;j<a.length;j++){
        int q;
        // Keys repeat every five characters; character 9 uses 9 % 5 = 4 and so the key 28.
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
