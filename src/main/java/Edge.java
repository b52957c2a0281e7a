// An edge of a chunk's mesh (ChunkData).
public class Edge {
}
