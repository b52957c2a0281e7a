import javax.swing.JTextField;

// Widget: pie gauge of a direction (degrees) and the width of its sector; starts at the dip direction of the
// project's forward model, both ways along the line.
public class GaugeModel extends BoxPanel {
    protected final PieGaugePanel gauge = new PieGaugePanel(this);
    protected final JTextField angleField = new JTextField("0");
    protected final JTextField sweepField = new JTextField("45");

    public GaugeModel() {
        super(Orientation.Vertical, 3, null);
        BoxPanel row = addPanel(Orientation.Horizontal, 3, null, 0);
        row.addComponent(angleField, 1);
        row.addComponent(sweepField, 1);
        angleField.addActionListener(e -> update());
        sweepField.addActionListener(e -> update());
        addComponent(gauge, 10);
        gauge.showSecondArc = true;
        ForwardModel model = AppContext3.getInstance().getForwardModel();
        if (model != null) {
            angleField.setText(Double.toString(Math.toDegrees(model.dip)));
        }
        update();
    }

    public void update() {
        gauge.startAngle = NumberParser.parse(angleField, 0.0, -360.0, 360.0);
        gauge.sweepAngle = NumberParser.parse(sweepField, 45.0, 1.0, 180.0);
        gauge.repaint();
    }
}
