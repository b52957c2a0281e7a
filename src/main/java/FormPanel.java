import java.awt.Component;

// Titled form bound to a chart configuration; rows go in at rowIndex, changes go out through changeListener.
@SuppressWarnings("serial")
public class FormPanel extends FormLayout {

    protected int rowIndex;
    protected ChartConfig config;
    protected String symbolKeyProperty;
    protected String intradayKeyProperty;
    protected ChangeDispatcher changeListener = new ChangeDispatcher();

    public FormPanel(String caption, int accessLevel, ChartConfig config, ChangeListener3 listener, String id,
            String forwardSetKey, String backSetKey, String isSessionKey) {
        super(3, caption);
        this.config = config;
        this.symbolKeyProperty = forwardSetKey;
        this.intradayKeyProperty = backSetKey;
        changeListener.addListener(listener);
    }

    public void addFormRow(int row, Component label, Component field) { addRow(row, label, field); }
}
