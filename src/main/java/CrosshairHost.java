// Owner of a crosshair renderer (CrosshairRenderer).
public class CrosshairHost {
}
