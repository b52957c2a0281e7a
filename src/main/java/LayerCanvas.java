import java.util.ArrayList;
import javax.swing.JPanel;

// A canvas of layers, each with its LayerState.
public class LayerCanvas extends JPanel {
    protected final ArrayList<LayerState> layers = new ArrayList<>();

    public LayerState addLayer() {
        LayerState layer = new LayerState(this);
        layers.add(layer);
        return layer;
    }
}
