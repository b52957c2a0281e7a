import javax.swing.JSplitPane;

// Widget: map of the project's FWI model layers (LayerOptionsPanel) beside the histogram of the map's colours.
public class MapFrame extends JSplitPane {
    public static int verboseLevel;
    protected final LayerOptionsPanel layerPanel = new LayerOptionsPanel(this, true);
    protected final HistogramHost histogramHost = new HistogramHost(layerPanel.view.getChart());

    public MapFrame() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        setLeftComponent(layerPanel);
        setRightComponent(histogramHost);
        setResizeWeight(0.75);
        layerPanel.updating = true;
        layerPanel.refreshValues();
        layerPanel.updating = false;
        layerPanel.applyLayer();
    }
}
