// The pick control card of the LWRS widget's profile deck; the widget puts no controls in it.
public class PickControlPanel extends BoxPanel {
    public PickControlPanel() {
        super(Orientation.Vertical, 3, null);
    }
}
