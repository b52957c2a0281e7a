/*
 * Keeps a list of sample points, each with a position (minValue, maxValue), a box half-size (mean,
 * variance) and a weight, and blends them by inverse distance so that interpolate can give a value
 * at any position. addPoint, removeNearestPoint and selectNearestPoint change the list or the
 * selection and then rebuild a 200-row grid along the selected point's box diagonal. addPoint and
 * removeNearestPoint also write the list to XML through save. paintPoints draws each box and dot
 * and stores each dot's screen position in lowIndex and highIndex, and the nearest-point methods
 * compare clicks against those stored positions, so picking relies on an earlier paint.
 * updateGridLayers writes interpolated values into the application's primary and secondary tables.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InterpolationLayer extends ChangeDispatcher implements Renderable
{
	public NodeStats getSelected() { return selected; }
	
	//-------------------------------------------------
	protected String filePath;
	public void setFilePath(String path)
	{
		try
		{
			filePath = path;
			// Setting a path reloads at once, and load replaces the current points with what the
			// file holds.
			load();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public String getFilePath() { return filePath; }
	
	//-------------------------------------------------
	protected DataTable grid = null;
	public DataTable getGrid() { return grid; }
	protected Color fillColor = new Color(0, 0, 255, 100);
	protected Color lineColor = new Color(0, 0, 255, 100);
	protected ArrayList<NodeStats> points = new ArrayList<NodeStats>();
	protected NodeStats selected;
	/**
	 * Both formatters and getLabel read patterns from the decoded string table, so they rely on
	 * the static initializer at the end of the class.
	 */
	public static String formatCount(int count) { return String.format(strings[4], count); }
	public static String formatLevel(int level) { return String.format(strings[10], level); }
	public static String getLabel() { return strings[5]; }
	
	/**
	 * These defaults are overwritten by the constructor. fallbackValue is what interpolate returns
	 * when there are no points or after a failure, and radius is passed to Checks.verify when the
	 * grid is rebuilt.
	 */
	public double fallbackValue = 3000.0;
	public double radius = 100.0;
	
	//-------------------------------------------------
	public InterpolationLayer()
	{
		try
		{
			// Full-range mode keeps a fallback of 3000 and a radius of 100, and any other mode
			// lowers them to 1000 and 30. If reading the context fails, the field initializer
			// values stay, and they match the full-range ones.
			if (!AppContext3.getInstance().isFullRange())
			{
				fallbackValue = 1000.0;
				radius = 30.0;
			}
			else
			{
				fallbackValue = 3000.0;
				radius = 100.0;
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	//-------------------------------------------------
	public int getPointCount()
	{
		return points.size();
	}
	
	//-------------------------------------------------
	public void rebuildGrid()
	{
		// show the mouse in hour glass mode
		try
		{
			// The wait cursor is set before any work is done. The finally block below restores the
			// default cursor, even on the early return when nothing is selected.
			if (AppContext3.getInstance().getMainWindow() != null) AppContext3.getInstance().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		catch (Exception ex) { ErrorLogger.log(ex); }

		try
		{
			// The grid is cleared first so that it stays null when no point is selected or when
			// building fails partway.
			grid = null;
			
			if (selected == null)
				return;
				
			grid = new DataTable();
			grid.setName(strings[3]);
			
			int resolution = 200;
			
			// The rows run along the diagonal of the selected point's box, from (minValue - mean,
			// maxValue - variance) to (minValue + mean, maxValue + variance), in 199 equal steps.
			// For example, minValue 50 and mean 10 give x from 40 to 60 with a step of 20/199,
			// about 0.1005.
			double startAX = selected.minValue - selected.mean;
			double startAY = selected.maxValue - selected.variance;
			double stepAX = 2 * selected.mean / (resolution - 1);
			double stepAY = 2 * selected.variance / (resolution - 1);
			
			int xIndex = grid.addColumn(strings[1], ColumnType.Double);
			int yIndex = grid.addColumn(strings[2], ColumnType.Double);
			
			for(int i = 0; i < resolution; ++i)
			{
				int row = grid.addRow();
				grid.setValue(row, xIndex, startAX + stepAX * i);
				grid.setValue(row, yIndex, startAY + stepAY * i);
			}
			
			Checks.verify(grid, radius, true);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
		finally {
		// return the cursor to the default mode
		try
		{
			if (AppContext3.getInstance().getMainWindow() != null) AppContext3.getInstance().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
		}
	}
	
	//-------------------------------------------------
	public void addPoint(double minValue, double maxValue, double mean, double variance)
	{
		try
		{
			// The new point becomes the selection so that rebuildGrid builds the grid from it.
			selected = new NodeStats(this);
			selected.minValue = minValue;
			selected.maxValue = maxValue;
			selected.mean = mean;
			selected.variance = variance;
			// The weight is computed before the point joins the list. It is therefore the blend of
			// the existing points at this position, or fallbackValue when the list is empty.
			selected.weight = interpolate(minValue, maxValue);
			
			points.add(selected);
			
			rebuildGrid();
			save();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	//-------------------------------------------------
	public void removeNearestPoint(int clipX, int clipY)
	{
		try
		{
			if (points.size() < 1)
				return;

			NodeStats minPoint = null;
			// A point is chosen only if its distance is below this sentinel. If no point
			// qualifies, minPoint stays null and remove finds nothing to take out.
			int minDistance = 100000000;
			
			for(NodeStats point : points)
			{
				// lowIndex and highIndex hold the dot's screen position cached by the last
				// paintPoints, so the click is compared in pixels using Manhattan distance. On a
				// tie, the point earlier in the list is kept.
				int distance = Math.abs(clipX - point.lowIndex) + Math.abs(clipY - point.highIndex);
				if (distance < minDistance)
				{
					minDistance = distance;
					minPoint = point;
				}
			}

			points.remove(minPoint);
			// The list is saved whether or not the removed point was selected. Only removing the
			// selection clears it and rebuilds the grid, which then comes out null.
			save();

			if (minPoint == selected)
			{
				selected = null;
				rebuildGrid();
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	//-------------------------------------------------
	public void selectNearestPoint(int clipX, int clipY)
	{
		try
		{
			selected = null; // in case there are no actual points
			// Clearing the grid as well means an empty list leaves no grid behind from an earlier
			// selection.
			grid = null;
			
			if (points.size() < 1)
				return;

			int minDistance = 100000000;
			
			for(NodeStats point : points)
			{
				// This uses the same cached screen-position test as removeNearestPoint.
				int distance = Math.abs(clipX - point.lowIndex) + Math.abs(clipY - point.highIndex);
				if (distance < minDistance)
				{
					minDistance = distance;
					selected = point;
				}
			}

			rebuildGrid();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	//-------------------------------------------------
	public void updateGridLayers()
	{
		try
		{
			AppContext3 c = AppContext3.getInstance();
			
			// fill the column in each table and tell the column selector
			fillGrid(c.getPrimaryTable(), LabelNames.get(0));
			// Each table has its column filled before the column selector is told the column
			// changed.
			c.getColumnSelector().columnChanged(c.getPrimaryTable(), LabelNames.get(0));
			
			fillGrid(c.getSecondaryTable(), LabelNames.get(0));
			c.getColumnSelector().columnChanged(c.getSecondaryTable(), LabelNames.get(0));
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	//-------------------------------------------------
	public void fillGrid(DataTable grid, String columnName)
	{
		try
		{
			// The parameter shadows the grid field, so this fills whichever table is passed in. It
			// reads positions from the same x and y column names that rebuildGrid creates and
			// writes interpolate's result into each row.
			int columnIndex = grid.addColumn(columnName, ColumnType.Double);
			int cxIndex = grid.getColumnIndex(strings[1]);
			int cyIndex = grid.getColumnIndex(strings[2]);
			
			for(int i = 0; i < grid.getRowCount(); ++i)
			{
				double cx = grid.getDouble(i, cxIndex);
				double cy = grid.getDouble(i, cyIndex);
				
				double value = interpolate(cx, cy);
				
				grid.setValue(i, columnIndex, value);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	//-------------------------------------------------
	public double interpolate(double cx, double cy)
	{
		try
		{
			if (points.size() < 1)
				return fallbackValue;
				
			// Each point's share is (10 / (10 + d squared)) squared, which is 1 at the point and
			// falls off smoothly with distance. Example: A at (0,0) with weight 100 and B at
			// (10,0) with weight 200, queried at (0,0), get shares 1 and about 0.00826, giving
			// (100 + 1.653) / 1.00826, about 100.8.
			double top = 0;
			double bottom = 1e-40; // to prevent possible division by zero errors
				
			for(NodeStats p : points)
			{
				double dx = cx - p.minValue;
				double dy = cy - p.maxValue;
				double distance = 10.0 / (10 + dx * dx + dy * dy);
				double weight = distance * distance;
					
				bottom += weight;
				top += weight * p.weight;
			}
				
			double value = top / bottom;
			return value;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return fallbackValue;
	}

	//-------------------------------------------------
	@Override
	public boolean isActive(int physicalPageIndex)
	{
		// This layer reports itself inactive for every page.
		return false;
	}

	//-------------------------------------------------
	@Override
	public int getLayer(int physicalPageIndex)
	{
		// The layer is fixed at 1 for every page.
		return 1;
	}

	//-------------------------------------------------
	protected void paintPoints(PaintContext context, Object data)
	{
		try
		{
			// Drawing happens only on pass 1 of the paint context.
			if (context.pass != 1)
				return;

			ColorScale cs = context.colorScale;
			ViewTransform xform = context.transform;
			Graphics2D g = context.graphics;
			g.setStroke(StrokeStyles.DEFAULT);
			g.setColor(Color.green);
			
			int diameter = 15;
			int offset = diameter / 2;
			
			// Each axis maps a data value to screen pixels as scale * value + offset.
			double xformX0 = xform.getScaleX();
			double xformY0 = xform.getOffsetX();
			double xformX1 = xform.getScaleY();
			double xformY1 = xform.getOffsetY();
			
			g.setColor(fillColor);
			
			for(NodeStats p : points)
			{
				// This outlines a box of half-width mean and half-height variance around the
				// point.
				xform.drawBounds(g, 
						p.minValue - p.mean, p.maxValue - p.variance, 
						p.minValue + p.mean, p.maxValue + p.variance);

				// The screen position is stored on the point so that later clicks can be matched
				// against it.
				p.lowIndex = (int)(xformX0 * p.minValue + xformY0);
				p.highIndex = (int)(xformX1 * p.maxValue + xformY1);
				
				g.fillOval(
					p.lowIndex - offset, 
					p.highIndex - offset, 
					diameter, 
					diameter);
			}
				
			// The selection is drawn again in red after all the points so that it sits on top,
			// using the screen position computed in the loop.
			if (selected != null)
			{
				g.setColor(Color.red);
				NodeStats p = selected;
				xform.drawBounds(g, 
						p.minValue - p.mean, p.maxValue - p.variance, 
						p.minValue + p.mean, p.maxValue + p.variance);

				g.fillOval(
					p.lowIndex - offset, 
					p.highIndex - offset, 
					diameter, 
					diameter);
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	//-------------------------------------------------
	@Override
	public void paint(PaintContext context, int physicalPageIndex)
	{
		try
		{
			paintPoints(context, physicalPageIndex);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	//-------------------------------------------------
	@Override
	public void applyRange(Axis horz, Axis vert, int physicalPageIndex)
	{
	}
	
	//---------------------------------------------------------------------------
	@Override
	public void applyStatus(Axis axis, int physicalPageIndex)
	{
	}
	
	//-------------------------------------------------
	public void save() throws Exception
	{
		try
		{
			// Without a path, saving does nothing. Errors are logged and then rethrown to the
			// caller.
			if (filePath == null)
				return;
				
			Document document = XmlUtil.newDocument();
			// One root element holds a child element for each point.
			Element group = document.createElement(strings[0]);
			document.appendChild(group);
			writePoints(group);
			XmlUtil.save(document, filePath);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	//-------------------------------------------------
	public void load()
	{
		try
		{
			// A missing path or a missing file leaves the current points unchanged.
			if (filePath == null)
				return;

			if (!FileUtils.exists(filePath))
				return;

			Document document = XmlUtil.load(filePath);
			// The document's first child is taken as the root element that save writes.
			Element group = (Element)document.getFirstChild();			
			readPoints(group);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	//---------------------------------------------------------------------------
	public void readPoints(Element xml) throws Exception
	{
		try
		{
			// The list is replaced, not merged. Each point is added before its fields are filled,
			// and absent attributes default to -9999, 0 and 2000.
			points.clear();

			for(Element element : (ArrayList<Element>)(ArrayList)XmlUtil.getChildren(xml, strings[8]))
			{
				NodeStats point = new NodeStats(this);
				points.add(point);
				
				point.minValue = XmlUtil.getDouble(element, "", -9999.0);
				point.maxValue = XmlUtil.getDouble(element, "", -9999.0);
				point.mean = XmlUtil.getDouble(element, strings[9], 0.0);
				point.variance = XmlUtil.getDouble(element, strings[6], 0.0);
				point.weight = XmlUtil.getDouble(element, strings[7], 2000.0);
			}
			
			// After a load that finds points, the first one becomes the selection and its grid is
			// built. If no points are found, the selection is left as it was.
			if (points.size() >= 1)
			{
				selected = points.get(0);
				rebuildGrid();
			}
		}
		catch(Exception e) 
		{ 
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	//---------------------------------------------------------------------------
	public void writePoints(Element tagElement) throws Exception
	{
		try
		{
			for(NodeStats point : points)
			{
				Element element = tagElement.getOwnerDocument().createElement(strings[8]);
				element.setAttribute("", NameValidator.format(point.minValue, 1));
				element.setAttribute("", NameValidator.format(point.maxValue, 1));
				element.setAttribute(strings[9], NameValidator.format(point.mean, 1));
				element.setAttribute(strings[6], NameValidator.format(point.variance, 1));
				element.setAttribute(strings[7], NameValidator.format(point.weight, 1));
				tagElement.appendChild(element);
			}
		}
		catch(Exception e) 
		{ 
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	// string table, decoded when the class is loaded
	private static final String[] strings;
	/**
	 * Each entry is decoded by XORing every character with a mask picked by its position modulo
	 * five, cycling 78, 16, 60, 96 and 87, and the result is interned.
	 */
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; ++index)
		{
			char[] chars = encoded[index].toCharArray();
			for (int k = 0; k < chars.length; ++k)
			{
				int mask;
				switch (k % 5)
				{
					case 0: mask = 78; break;
					case 1: mask = 16; break;
					case 2: mask = 60; break;
					case 3: mask = 96; break;
					default: mask = 87; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			strings[index] = new String(chars).intern();
		}
	}
}
