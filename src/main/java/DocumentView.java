/*
 * Groups the widgets of one document view and builds them, including four page panels, in the
 * constructor. attachContext then hands one Dataset2 to the pages, grid, overlay and text layer
 * and keeps it for getContext, refresh repaints the pages and grid, and setShown shows or hides
 * the whole set. The constructor, attachContext and refresh log exceptions through ErrorLogger
 * instead of throwing them.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;

public class DocumentView
{
	public Chart toolBar;
	public Footer footer;
	public Chart sidebar;
	
	public ViewTransform ruler;
	public GridView grid;
	public ArrayList<PagePanel> pages;
	/**
	 * Number of leading pages setShown may show: at 1, only page 0 appears, although four exist.
	 */
	public int visiblePages=1;
	public JLabel titleLabel;
	public RectangleSelectionTool toolbox;
	
	public int currentPage=0,selectedIndex=0,modeIndex=0;	
	
	public OverlayPanel overlay;
	public TextLayer textLayer;
	public SelectionModel selection;
	public ArrayList<Renderable> items;
	public GridPainter inspector;
	
	protected Dataset2 renderContext;
	final MainWindow owner;
	
    public DocumentView(MainWindow owner)
    {
    	this.owner = owner;
		
    	this.footer = new Footer();
    	this.grid = new GridView();
    	this.pages = new ArrayList<PagePanel>();
    	this.titleLabel = new JLabel(title, JLabel.CENTER);
    	this.toolbox = new RectangleSelectionTool();
    	
    	this.overlay = new OverlayPanel();
    	this.textLayer = new TextLayer();
    	this.selection = new SelectionModel();
    	this.items = new ArrayList<Renderable>();
    	this.inspector = new GridPainter();

    	try {
			for(int i =0;i<4;i++)
			{
				PagePanel page = new PagePanel();
				pages.add(page);
				
				// Odd indexes, pages 1 and 3, get a red foreground on a light background.
				if(i%2==1)
				{
					page.foregroundColor = Color.RED;
					page.backgroundColor = new Color(240,255,255);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
    }
    
    public void attachContext(Dataset2 dataFontSample)
    {
    	try
		{
	    	this.renderContext = dataFontSample;
	    	
			// If any setContext throws, the remaining ones are skipped, so the view is left partly
			// attached while renderContext is already set.
			for (int i=0;i<pages.size();i++)
				pages.get(i).setContext(dataFontSample);
			
	    	this.grid.setContext(dataFontSample);
	    	
	    	this.overlay.setContext(dataFontSample);	    	
	    	this.textLayer.setContext(dataFontSample);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
    }
    
    public Dataset2 getContext()
    {
    	return this.renderContext;
    }
    
    public void refresh()
    {
    	try
		{
			for (int i=0;i<pages.size();i++)
			{
				pages.get(i).repaint();
				pages.get(i).invalidate();
			}
			this.grid.repaint();
			this.grid.invalidate();			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
    }

    /**
     * The constructor does not set toolBar or sidebar, so they must be assigned first. Example:
     * with enabled true, gridLevel 0 and visiblePages 1, the grid and all pages except page 0 are
     * hidden.
     */
    public void setShown(boolean enabled)
	{
		toolBar.setVisible(enabled);
		titleLabel.setVisible(enabled);
		grid.setVisible(enabled && owner.gridLevel >= 1);
		sidebar.setVisible(enabled);
		footer.setVisible(enabled);
		
		for (PagePanel t:pages)
		{
			for (int i=0;i<pages.size();i++)
				pages.get(i).setVisible(enabled && i < visiblePages);
		}
	}   
    
    private static final String title = "";
}
