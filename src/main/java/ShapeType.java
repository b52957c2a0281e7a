// Kind of shape drawn on a map.
public enum ShapeType {
    Polygon
}
