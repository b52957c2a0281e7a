/*
 * Holds data fields with no behaviour: a fixed magic number, origin and scale, width and height,
 * two vertex maps, ten float samples, edges and bounds.
 */
import java.util.ArrayList;

public class ChunkData
{
	protected int magic = 2770071;
	protected double minX, minY, scale;
	protected int width, height;
	protected IndexMap<Vertex> upperList = new IndexMap<Vertex>();
	protected IndexMap<Vertex> lowerList = new IndexMap<Vertex>();

	protected float samples[] = new float[10];
	protected ArrayList<Edge> edges = new ArrayList<Edge>();
	protected Dataset2 bounds = new Dataset2();
	
}
