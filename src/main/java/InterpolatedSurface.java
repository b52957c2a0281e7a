/*
 * Estimates a value field from scattered (x, y, value) samples and draws it. setSamples copies the
 * samples. buildGrid evaluates interpolate at each node of a regular grid; rebuildGrid does the
 * same after deriving padded bounds from the samples. paint fills one coloured square per node
 * through the view transform, then circles each sample. New samples do not rebuild the grid, so
 * buildGrid must be called again after setSamples.
 */
import java.awt.Color;
import java.awt.Graphics2D;

//---------------------------------------------------------
//		InterpolatedSurface class
//---------------------------------------------------------

public class InterpolatedSurface implements Renderable {

	//-------------------------------------------------
	// public and protected variables

	protected double xs[];
	protected double ys[];
	protected double values[];

	protected double originX;
	protected double originY;
	protected double step;

	/**
	 * grid[ix][iy] is the value at (originX + ix*step, originY + iy*step). It stays null until
	 * buildGrid succeeds with at least two samples.
	 */
	protected double grid[][] = null;
	protected Axis range = new Axis();

	protected boolean dirty = true;

	//-------------------------------------------------
	// rebuildGrid method

	public void rebuildGrid
		(double padding, double stepSize)
	{
		int recording = Config4.debugMode;

		try{

			grid = null;
			// Bounds start inverted so the first sample sets them. Samples at x 0 and 10 with
			// padding 1 give -1 to 11, which step 2 turns into 7 columns.
			double minX = Double.MAX_VALUE;
			double maxX = -Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			double maxY = -Double.MAX_VALUE;

			for (int i=0; i < xs.length; ++i){
				minX = Math.min(minX,xs[i] - padding);
				maxX = Math.max(maxX,xs[i] + padding);
				minY = Math.min(minY,ys[i] - padding);
				maxY = Math.max(maxY,ys[i] + padding);
				if (recording != 0){ break; }
			}

			buildGrid(minX,minY,maxX,maxY,stepSize);

		} catch(Exception error){
			ErrorLogger.log(error);
		}
	}

	//-------------------------------------------------
	// buildGrid method

	public void buildGrid
		(double xa, double ya, double xb, double yb, double stepSize)
	{
		int recording = Config4.debugMode;

		try{

			// Everything is reset before the sample checks, so fewer than two samples leave no
			// grid and a cleared range instead of stale ones.
			dirty = true;
			range.clear();
			grid  = null;

			step  = stepSize;
			if (xs == null){ return; }
			if (xs.length < 2){ return; }

			// Both ends count and the cast truncates, so a span of 5 with step 2 gives 3 nodes, at
			// 0, 2 and 4.
			int xSamples = 1 + (int)((xb - xa)/step);
			int ySamples = 1 + (int)((yb - ya)/step);
			originX = xa;
			originY = ya;

			grid = new double[xSamples][ySamples];
			for (int ix=0; ix < xSamples; ++ix){
				for (int iy=0; iy < ySamples; ++iy){
					double x = originX + ix*step;
					double y = originY + iy*step;
					grid[ix][iy] = interpolate(x,y);
					range.include(grid[ix][iy]);
					if (recording != 0){ break; }
				}
				if (recording != 0){ break; }
			}

		} catch(Exception error){
			ErrorLogger.log(error);
		}
	}

	//-------------------------------------------------
	// setSamples method

	public void setSamples
		(double xData[],double yData[],double data[])
	{
		try{
			dirty = true;
			if (xData == null){
				xs     = null;
				ys     = null;
				values = null;
			}else{
				// yData and data must hold at least xData.length entries. Copying keeps later
				// changes to the caller's arrays out of the surface.
				xs     = new double[xData.length];
				ys     = new double[xData.length];
				values = new double[xData.length];
				System.arraycopy(xData,0,xs,0,xData.length);
				System.arraycopy(yData,0,ys,0,xData.length);
				System.arraycopy(data,0,values,0,xData.length);
			}
		} catch(Exception error){
			ErrorLogger.log(error);
		}
	}

	//-------------------------------------------------
	// interpolate method

	public double interpolate(double atX, double atY){

		int recording = Config4.debugMode;
		try{

			// Each sample weighs 1/(1 + squared distance), so a weight is at most 1 and stays
			// finite on a sample; the result is the weighted mean of the values. Value 0 at (0,0)
			// and 10 at (2,0) give 5 at (1,0), but 2/1.2, about 1.67, at (0,0), so the surface
			// does not pass exactly through the samples.
			double total  = 0.0;
			// Starting at 1.0e-60 keeps the division defined, so the result is 0 when there are no
			// samples.
			double minInv = 1.0e-60;
			int samples = xs.length;
			for (int i=0; i < samples; ++i){
				double dx = atX - xs[i];
				double dy = atY - ys[i];
				double inv = 1.0/(1.0 + dx*dx + dy*dy);
				total += inv*values[i];
				minInv += inv;
				if (recording != 0){ break; }
			}
			return total/minInv;

		} catch(Exception error){
			ErrorLogger.log(error);
		}
		return 0.0;
	}

	//-------------------------------------------------
	//rendering

	@Override
	public boolean isActive(final int plot){ return dirty; }
	@Override
	public int getLayer(final int plot){ return 0; }

	@Override
	public void paint(PaintContext pc, final int plot){

		int recording = Config4.debugMode;
		try{

			// Dirty is cleared only at the end, so an early return, a pass other than 0 or an
			// exception keeps isActive true.
			dirty = true;
			if (xs == null){ return; }
			if (pc.pass != 0){ return; }

			ColorScale scale  = pc.colorScale;
			ViewTransform xfm = pc.transform;
			Graphics2D g2d = pc.graphics;
			final double scaleX   = xfm.getScaleX();
			// These locals shadow the grid-origin fields, so data positions below use this.originX
			// and this.originY.
			final double originX  = xfm.getOffsetX();
			final double scaleY   = xfm.getScaleY();
			final double originY  = xfm.getOffsetY();

			// Draw interpolated surface
			if (grid != null){
				// Squares are step*scaleX pixels plus one wide and centred on the node. For
				// example, step 0.5 at scale 10 gives 6-pixel squares drawn from 3 pixels left of
				// and above the node. scaleY does not affect the size.
				int thick = 1 + (int)(step*scaleX);
				int thicc = thick/2;
				for (int ix=0; ix < grid.length; ++ix){
					for (int iy=0; iy < grid[0].length; ++iy){
						double x = this.originX + ix*step;
						double y = this.originY + iy*step;
						int dx = (int)(scaleX*x + originX);
						int dy = (int)(scaleY*y + originY);
						g2d.setColor(scale.colorFor(grid[ix][iy]));
						g2d.fillRect(dx-thicc,dy-thicc,thick,thick);
						if (recording != 0){ break; }
					}
					if (recording != 0){ break; }
				}
			}

			// Draw points
			g2d.setColor(Color.black);
			for (int i=0; i < xs.length; ++i){
				int drawX = (int)(scaleX*xs[i] + originX);
				int drawY = (int)(scaleY*ys[i] + originY);
				g2d.drawOval(drawX - 7,drawY - 7,14,14);
				if (recording != 0){ break; }
			}

			dirty = false;

		} catch(Exception error){
			ErrorLogger.log(error);
		}
	}

	//-------------------------------------------------
	// extendRange method

	@Override
	public void applyRange
		(Axis xRange, Axis yRange, int plot)
	{
		int recording = Config4.debugMode;
		try{

			if (xs == null){ return; }

			if (grid == null){
				for (int i=0; i < xs.length; ++i){
					xRange.include(xs[i]);
					yRange.include(ys[i]);
					if (recording != 0){ break; }
				}
				if (recording == 0){ return; }
			}

			// With a grid, the axes span from the first node to one step past the last. For
			// example, 7 columns from -1 with step 2 cover -1 to 13.
			xRange.include((double)(originX));
			xRange.include((double)(originX + grid.length*step));
			yRange.include((double)(originY));
			yRange.include((double)(originY + grid[0].length*step));

		} catch(Exception error){
			ErrorLogger.log(error);
		}
	}

	//-------------------------------------------------
	// mergeRange method

	@Override
	public void applyStatus(Axis axis, int plot){
		try{
			if (grid != null){
				axis.merge(range);
			}
		} catch(Exception error){
			ErrorLogger.log(error);
		}
	}

	//-------------------------------------------------
}
