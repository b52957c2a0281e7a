// How a chart lays out its axes: Normal (y up), Inverted (y down, as time or depth), Basemap (y up, one scale for x and y, as a map).
public enum LayerKind {
    Basemap, Normal, Inverted
}
