// A vertex of a chunk's mesh (ChunkData).
public class Vertex {
}
