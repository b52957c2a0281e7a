/**
 * Holds the widgets and index range tied to a LayerCanvas; the constructor creates only the
 * footer, selection tool and grid painter, so sourceLabel, legend and panel must be assigned
 * before setVisible, which also keeps panel hidden while enabled is false.
 */
public class LayerState {
    public Chart sourceLabel;
    public Chart legend;
    public Footer stateBox;
    public ControlPanel panel;
    public RectangleSelectionTool buffer;
    public ViewTransform sourceInfo;
    public GridPainter extras;

    public int startIndex, endIndex, stepIndex;
    public double scale;
    public boolean enabled;
    final LayerCanvas owner;

    public LayerState(LayerCanvas canvas) {
        boolean flag = ViewTransform.guard;
        owner = canvas;

        stateBox = new Footer();
        buffer = new RectangleSelectionTool();
        startIndex = 0;
        endIndex = 0;
        stepIndex = 0;
        scale = 1.0;
        enabled = true;
        extras = new GridPainter();
        if (SharedState.guard != 0) {
            ViewTransform.guard = !flag;
        }
    }

    public void setVisible(boolean visible) {
        sourceLabel.setVisible(visible);
        legend.setVisible(visible);
        stateBox.setVisible(visible);
        panel.setVisible(visible && enabled);
    }
}
