/*
 * Stores a polygon as parallel x and y coordinate arrays and offers a point-in-polygon test,
 * binary save and load, and on-screen filling as a Renderable. containsPoint rejects points
 * outside the bounding box, then picks a ray direction that passes no vertex and counts edge
 * crossings with rayHitsSegment, sharing the query point and direction through fields. With fewer
 * than three points the constructors and load leave the arrays null, and most methods then do
 * nothing. The static loopFlag, when nonzero, cuts every loop short after one pass.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;

public class Polygon implements Renderable
{
	private static final String[] strings;
	static {
		String[] data = new String[3];
		String[] target = data; int idx = 0; String part = ""; int state = -1;
		// Same scheme as each pass elsewhere: XOR with a five-position repeating key, intern,
		// store; the default case fills slot 0, case 0 slot 1, case 1 slot 2 and publishes.
		l1: while(true) {
			char[] chars = part.toCharArray(); int len = chars.length; int pos=0;
			while(pos<len) {
				chars[pos]=(char)(chars[pos]^(pos%5==0?0x56:(pos%5==1?0x5d:(pos%5==2?0x21:pos%5==3?0x3a:0x3e))));
				++pos;
			}
			String symb = new String(chars).intern();
			switch(state) {
				case 0: target[idx] = symb; target = data; idx = 2; part = ""; state = 1; break;
				case 1: target[idx] = symb; {strings = data;} break l1;
				default: target[idx] = symb; target = data; idx = 1; part = ""; state = 0; break;
			}
		}
	}

	/**
	 * Vertex i is (xCoords[i], yCoords[i]); the last vertex joins back to the first.
	 */
	public double xCoords[];
	public double yCoords[];
	protected int screenX[] = new int[3];
	protected int screenY[] = new int[3];
	public Color fillColor = new Color(192, 255, 192);
	public double cosAngle, sinAngle;
	/**
	 * Point under test, written by containsPoint and read by rayHitsSegment along with the ray
	 * direction, so two tests running at once on one polygon would interfere.
	 */
	public double queryX, queryY;
	/**
	 * Shared by all instances and zero by default; when nonzero every loop in this class stops
	 * after its first pass.
	 */
	public static int loopFlag;

	public Polygon(double[] xs, double[] ys)
	{
		try {
			// Fewer than three points leave both arrays null; a null xs, or a ys shorter than xs,
			// throws and is logged, the latter leaving the arrays partly filled.
			int npoints = xs.length;
			if( npoints < 3 ) return;
			xCoords = new double[npoints];
			yCoords = new double[npoints];
			int i = 0;
			while(true)
			{
				if( i >= npoints ) break;
				xCoords[i] = xs[i];
				yCoords[i] = ys[i];
				i++;
				if( loopFlag != 0 ) break;
			}
		} catch(Exception localException) {
			ErrorLogger.log(localException);
		}
	}

	public Polygon(int npoints)
	{
		try {
			if (npoints < 3)
				return;
			xCoords = new double[npoints];
			yCoords = new double[npoints];
		} catch(Exception localException) {
			ErrorLogger.log(localException);
		}
	}

	public Polygon()
	{
	}

	public static void demo()
	{
		try {
			// Centre of a 100 by 100 square: the nearest vertex is 100 away, the first ray points
			// along +x and crosses only the edge at x = 100 with k = 50 (the edge at x = 0 gives k
			// = -50), so the count is 1 and the text prints.
			Polygon poly = new Polygon(4);
			try {
				poly.xCoords[0] = 0.0D;
				poly.yCoords[0] = 0.0D;
				poly.xCoords[1] = 100.0D;
				poly.yCoords[1] = 0.0D;
				poly.xCoords[2] = 100.0D;
				poly.yCoords[2] = 100.0D;
				poly.xCoords[3] = 0.0D;
				poly.yCoords[3] = 100.0D;
				boolean inside = poly.containsPoint(50.0D, 50.0D);
				if( inside ) System.out.println(strings[2]);
			} catch(Exception e) {
				throw e;
			}
		} catch(Exception localException) {
			ErrorLogger.log(localException);
		}
	}

	public void clear()
	{
		xCoords = null;
		yCoords = null;
	}

	public boolean isValid()
	{
		boolean result;
		if( (xCoords != null) && (yCoords != null) )
		{
			int n1 = xCoords.length;
			int n2 = yCoords.length;
			result = n1 >= 3 && n2 >= 3;
		} else {
			result = false;
		}
		return result;
	}

	public void load(String fileName) throws Exception
	{
		try {
			// Cleared first, so a missing file, a wrong tag, an unknown version or too few points
			// all leave the polygon empty.
			xCoords = null;
			yCoords = null;
			if( !FileUtils.exists(fileName) ) return;
			RandomAccessFile file = new RandomAccessFile(fileName, "r");
			// Layout: int tag 941854, int version 1000, int point count, then each point as an x
			// double followed by a y double; save writes the same layout.
			int tag = file.readInt();
			try {
				int version;
				if( tag == 941854 )
				{
					try {
						version = file.readInt();
						if( version == 1000 )
						{
							int npoints = file.readInt();
							if( npoints < 3 ) {
								file.close();
								return;
							}
							xCoords = new double[npoints];
							yCoords = new double[npoints];
							int i = 0;
							while(true)
							{
								if( i >= npoints ) break;
								xCoords[i] = file.readDouble();
								yCoords[i] = file.readDouble();
								i++;
								if( loopFlag != 0 ) break;
							}
						}
					} catch(Exception e) {
						throw e;
					}
				} else {
					throw new Exception(strings[1]);
				}
			} catch(Exception e) {
				throw e;
			}
			file.close();
		} catch(Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	public void save(String path) throws Exception
	{
		try {
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			file.writeInt(941854);
			int dataVersion = 1000;
			file.writeInt(dataVersion);
			if( dataVersion == 1000 )
			{
				if( xCoords != null )
				{
					file.writeInt(xCoords.length);
					int i = 0;
					while(true)
					{
						if( i >= xCoords.length ) break;
						try {
							file.writeDouble(xCoords[i]);
							file.writeDouble(yCoords[i]);
						} catch (Exception e) {
							throw e;
						}
						i++;
						if( loopFlag != 0 ) break;
					}
				} else {
					// A count of 0 is what load reads as too few points, so an empty polygon saves
					// and loads back empty.
					file.writeInt(0);
				}
			}
			file.close();
		} catch(Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	public Polygon copy()
	{
		Polygon result;
		try {
			if( xCoords != null )
				result = new Polygon(xCoords, yCoords);
			else
				result = new Polygon();
		} catch(Exception e) {
			ErrorLogger.log(e);
			result = new Polygon();
		}
		return result;
	}

	public boolean containsPoint(double x, double y)
	{
		try {
			if( xCoords == null ) return false;
			queryX = x;
			queryY = y;
			double xmin = Double.MAX_VALUE;
			double xmax = Double.MIN_VALUE;
			double ymin = Double.MAX_VALUE;
			double ymax = Double.MIN_VALUE;
			double bestDist = Double.MAX_VALUE;
			int bestIndex = -9999;
			int i = 0;
			while(true) {
				if( i >= xCoords.length ) break;
				xmin = Math.min(xCoords[i], xmin);
				xmax = Math.max(xCoords[i], xmax);
				ymin = Math.min(yCoords[i], ymin);
				ymax = Math.max(yCoords[i], ymax);
				double dist = Math.abs(queryX - xCoords[i]) + Math.abs(queryY - yCoords[i]);
				if( dist < bestDist )
				{
					bestIndex = i;
					bestDist = dist;
				}
				i++;
				if( loopFlag != 0 ) break;
			}
			double minSize = Math.min(xmax - xmin, ymax - ymin);
			double maxSize = Math.max(xmax - xmin, ymax - ymin);
			// a point on a vertex counts as inside
			if( bestDist < 0.00001D * maxSize ) return true;
			// A point on or outside the bounding box counts as outside unless it matched a vertex
			// above.
			if( y >= ymax ) return false;
			if( y <= ymin ) return false;
			if( x >= xmax ) return false;
			if( x <= xmin ) return false;
			// The first pass tests angle 0, a ray along +x; each retry turns the ray by this fixed
			// step.
			double step = 0.00031415558973857936D;
			double angle = 0.0D - step;
			cosAngle = 1.0D;
			sinAngle = 0.0D;
			// turn the ray until it passes through no vertex
			boolean cont = true;
			while(cont)
			{
				cont = false;
				angle += step;
				cosAngle = Math.cos(angle);
				sinAngle = Math.sin(angle);
				i = 0;
				while(true)
				{
					if( i >= xCoords.length || cont ) break;
					// k is the distance along the ray to the vertex's projection; a vertex ahead
					// of the point whose projection lies within 1e-7 of the larger box side, by
					// summed x and y distance, sets cont so the next angle is tried.
					double k = (xCoords[i] - queryX) * cosAngle + (yCoords[i] - queryY) * sinAngle;
					if( k > 0 )
					{
						double thisx = queryX + k * cosAngle;
						double thisy = queryY + k * sinAngle;
						double dist = Math.abs(thisx - xCoords[i]) + Math.abs(thisy - yCoords[i]);
						if( dist < 0.0000001D * maxSize ) cont = true;
					}
					i++;
					if( loopFlag != 0 ) break;
				}
				if( loopFlag != 0 ) break;
			}
			// count the edges crossed by the ray; an odd count means inside
			int result = 0;
			try {
				i = 0;
				while(true) {
					if( i >= xCoords.length - 1 ) break;
					try {
						if( rayHitsSegment(xCoords[i], yCoords[i], xCoords[i + 1], yCoords[i + 1]) )
							result++;
					} catch(Exception testException) {
						throw testException;
					}
					i++;
					if( loopFlag != 0 ) break;
				}
				try {
					if(rayHitsSegment(xCoords[0], yCoords[0], xCoords[(xCoords.length - 1)], yCoords[(xCoords.length - 1)]))
						result++;
				} catch(Exception testException) {
					throw testException;
				}
			} catch(Exception localException) {
				throw localException;
			}
			if(result % 2 == 1) return true;
			return false;
		} catch(Exception e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	/**
	 * Solves query + k*(cosAngle, sinAngle) = (x1, y1) + s*((x2, y2) - (x1, y1)) with cross
	 * products; the fields must first be set by containsPoint.
	 */
	protected boolean rayHitsSegment(double x1, double y1, double x2, double y2)
	{
		try {
			double sdenom = sinAngle * (x2 - x1) - cosAngle * (y2 - y1);
			// A near-zero cross product means ray and segment are parallel, taken as not meeting.
			if( Math.abs(sdenom) < 0.0000001D ) return false;
			double snum = sinAngle * (queryX - x1) - cosAngle * (queryY - y1);
			double s = snum / sdenom;
			try {
				// s must lie strictly between 0 and 1, so an endpoint never counts, which is why
				// containsPoint turns the ray off vertices.
				if( (s <= 0.0D) || (s >= 1.0D) )
					return false;
			} catch(Exception e) {
				throw e;
			}
			double k = 0.0D;
			// k comes from the x component unless cosAngle is small, where the y component avoids
			// dividing by nearly zero; a nonzero loopFlag forces the y form.
			if( Math.abs(cosAngle) > 0.01D )
			{
				k = (x1 - queryX + s * (x2 - x1)) / cosAngle;
				if( loopFlag != 0 ) k = (y1 - queryY + s * (y2 - y1)) / sinAngle;
			}
			else
				k = (y1 - queryY + s * (y2 - y1)) / sinAngle;
			if( k > 0.0D )
				return true;
			return false;
		} catch(Exception localException) {
			ErrorLogger.log(localException);
		}
		return false;
	}

	@Override
	public boolean isActive(int kind)
	{
		return false;
	}

	@Override
	public int getLayer(int style)
	{
		return 0;
	}

	@Override
	public void paint(PaintContext context, int kind)
	{
		try {
			if( xCoords == null ) return;
			if( xCoords.length < 2 ) return;
			if( screenY.length != xCoords.length )
			{
				screenY = new int[xCoords.length];
				screenX = new int[xCoords.length];
			}
			int selectMode = context.pass;
			if( selectMode != 0 ) return;
			ViewTransform transform = context.transform;
			Graphics2D g = context.graphics;
			g.setColor(fillColor);
			double scaleX = transform.getScaleX();
			double offsetX = transform.getOffsetX();
			double scaleY = transform.getScaleY();
			double offsetY = transform.getOffsetY();
			int i = 0;
			while(true)
			{
				if( i >= xCoords.length ) break;
				// Each coordinate maps as scale * value + offset, truncated to int; scale 2 and
				// offset 10 put x = 3.7 at 17.
				screenX[i] = (int) (scaleX * xCoords[i] + offsetX);
				screenY[i] = (int) (scaleY * yCoords[i] + offsetY);
				i++;
				if( loopFlag != 0 ) break;
			}
			g.fillPolygon(screenX, screenY, screenX.length);
		} catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void applyRange(Axis axisX, Axis axisY, int kind)
	{
		try {
			if( xCoords == null ) return;
			axisX.addValues(xCoords);
			axisY.addValues(yCoords);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void applyStatus(Axis axis, int x)
	{
	}
}
