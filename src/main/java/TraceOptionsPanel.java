/*
 * Lays out the start and end trace fields, the limit checkbox with its field, and the sample rate
 * field; commit copies them into the shared AppContext2. The limit field starts from the context's
 * current threshold, so the card opens on the value last committed.
 */
import javax.swing.JCheckBox;
import javax.swing.JTextField;

// Import wizard card: the range of traces to import, an optional limit on their number, the sample rate.
public class TraceOptionsPanel extends BoxPanel {
    protected final AppContext2 context;
    protected final JTextField startField = new JTextField("0");
    protected final JTextField endField = new JTextField();
    protected final JCheckBox thresholdCheck = new JCheckBox();
    protected final JTextField thresholdField;
    protected final JTextField sampleRateField = new JTextField("0");

    public TraceOptionsPanel(AppContext2 context) {
        super(Orientation.Vertical, 3, null);
        this.context = context;
        thresholdField = new JTextField(String.valueOf(context.threshold));
        BoxPanel range = addBox(3, null, 0);
        range.addComponent(startField, 10);
        range.addComponent(endField, 10);
        BoxPanel limit = addBox(3, null, 0);
        limit.addComponent(thresholdCheck, 0);
        limit.addComponent(thresholdField, 10);
        addComponent(sampleRateField, 0);
        addGap(10);
    }

    @Override
    public void commit() {
        context.startTrace = NumberParser.parse(startField, 0, 0, Integer.MAX_VALUE);
        // An empty end field means no upper bound. Otherwise the start just committed is passed as
        // the end's lower limit, so this line must follow the one above.
        context.endTrace = endField.getText().trim().isEmpty() ? Integer.MAX_VALUE
                : NumberParser.parse(endField, Integer.MAX_VALUE, context.startTrace, Integer.MAX_VALUE);
        context.thresholdEnabled = thresholdCheck.isSelected();
        // The context's current threshold is passed as the default, and 1 as the lower limit.
        context.threshold = NumberParser.parse(thresholdField, context.threshold, 1, Integer.MAX_VALUE);
        context.sampleRate = NumberParser.parse(sampleRateField, 0.0, 0.0, 1e6);
    }
}
