// Owner of point stores (PointStore.owner).
public class PointContext {
}
