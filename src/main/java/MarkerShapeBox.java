import javax.swing.JComboBox;

// A combo box of the marker shapes.
public class MarkerShapeBox extends JComboBox<MarkerShape> {
    public MarkerShapeBox() {
        super(MarkerShape.values());
    }

    public MarkerShape getShape() {
        return (MarkerShape) getSelectedItem();
    }

    public void setShape(MarkerShape shape) {
        setSelectedItem(shape);
    }
}
