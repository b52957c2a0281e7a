// Owner of bounds rectangles (Bounds).
public class Viewport2 {
}
