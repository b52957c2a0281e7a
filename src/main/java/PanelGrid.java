/*
 * Stacks a fixed number of chart panels vertically and shows only the first visibleCount of them,
 * at equal heights. Each panel gets a DelayLayer in its own colour plus a GridPainter. Resizing or
 * setVisibleCount reruns layoutPanels, which places panels by hand because the layout manager is
 * null.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class PanelGrid extends JPanel implements ComponentListener
{	
	public int visibleCount = 1;
	/**
	 * models, panels and states share indices: entry i of each belongs to the same chart.
	 */
	public ArrayList<DelayLayer> models = new ArrayList<DelayLayer>();
	public ArrayList<ChartPanel> panels = new ArrayList<ChartPanel>();
	public ArrayList<GridPainter> states = new ArrayList<GridPainter>();

	public PanelGrid(int count)
	{
		super();
		// If the loop-state flag is nonzero on entry, the loop stops after creating the first
		// panel.
		int stop = ControlFlags.loopState;
		try
		{
			this.setLayout(null);

		    for (int i = 0; i < count; i++)
		    {
		    	DelayLayer model = new DelayLayer();
		    	model.index = i;
                ChartPanel nextPanel = new ChartPanel(false);
                states.add(new GridPainter());
                nextPanel.getPlot().addLayer(model, DelayLayer.defaultOrder);
                nextPanel.getPlot().addLayer(states.get(i), -9999);
                Color useColor = Color.BLACK;
                // Indices 0 to 4 get distinct colours; any further panel stays black.
                if (i == 0) useColor = Color.RED;
                if (i == 1) useColor = Color.BLUE;
                if (i == 2) useColor = Color.MAGENTA;
                if (i == 3) useColor = Color.YELLOW;
                if (i == 4) useColor = Color.CYAN;
                model.color = useColor;
                nextPanel.setStyle(StrokeStyles.forColor(useColor));
                panels.add(nextPanel);
                models.add(model);
		    	this.add(panels.get(panels.size()-1));

			    if (stop != 0) break;
		    }
			this.addComponentListener(this);
			this.layoutPanels();
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}
	
	public void setAllEnabled(boolean enabled)
	{
		int stop = ControlFlags.loopState;
		try
		{
			for (int i = 0; i < states.size(); i++)
			{
				// Sets horizontal drawing on each painter and refreshes its plot so the change is
				// shown.
				states.get(i).drawHorizontal = enabled;
				panels.get(i).getPlot().refresh();
			    if (stop != 0) break;
			}
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}

	@Override
	public void componentHidden(ComponentEvent arg0) {
		
	}


	@Override
	public void componentMoved(ComponentEvent arg0) {
		
	}


	@Override
	public void componentResized(ComponentEvent arg0) {
		try
		{
			this.layoutPanels();
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
		
	}
	
	public void layoutPanels()
	{
		int stop = ControlFlags.loopState;
		try
		{
			int width = this.getSize().width;
			int height = this.getSize().height;
			
			// Clamps to between 1 and the panel count; with no panels it becomes 0 and the
			// division below throws, which the catch logs.
			visibleCount = Math.max(1, visibleCount);
			visibleCount = Math.min(visibleCount, panels.size());
			// Example: height 601 with 3 visible panels gives 200 each, at y 0, 200 and 400,
			// leaving the last pixel unused.
			int thisHeight = height/visibleCount;
			
			// set visible
			for (int i = 0; i < panels.size(); i++)
			{
				panels.get(i).setVisible(i < visibleCount);
			    if (stop != 0) break;
			}
			
			// set heights
			int nextY = 0;
			for (int i = 0; i < visibleCount; i++)
			{
				panels.get(i).setBounds(0, nextY, width, thisHeight);
				nextY = nextY + thisHeight;
			    if (stop != 0) break;
			}
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}
	
	public void setVisibleCount(int inVisibleCount)
	{
		try
		{
			visibleCount = inVisibleCount;
			this.layoutPanels();
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}
}
