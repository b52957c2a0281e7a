// Direction in which a BoxPanel lines up its children.
public enum Orientation {
    Horizontal, Vertical
}
