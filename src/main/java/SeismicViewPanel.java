/*
 * Split pane with a control panel on the left and a trace view on the right that compares two
 * traces. Setting a data source runs `refreshStatus`, which runs `reloadTraces`, which fills both
 * path lists from the source and calls `updateView`. `updateView` loads each selected path through
 * `loadTrace`, optionally filtering it, into view slots 0 and 1. Buttons, radios, the filter
 * controls, the slider and the path lists all report to this panel: the slider only reshapes the
 * view's range, the display controls change view fields and repaint, and the other sources reload
 * both traces.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SeismicViewPanel extends JSplitPane 
    implements ChangeListener4, 
               ActionListener, 
               ItemListener,
               ChangeListener3  {
    
    /**
     * Values written to `view.toggleState` by the state button.
     */
    public static final int STATE_ON = 1,
                            STATE_OFF = 0;
    
    protected TraceViewPanel view;
    
    protected ItemComboBox 
        firstPathField = new ItemComboBox(),
        secondPathField = new ItemComboBox();
    
    protected JLabel statusLabel = new JLabel(LABELS[15], SwingConstants.CENTER);
    
    protected JButton reloadButton;
    
    protected RangeSlider rangeSlider;
    
    protected JCheckBox filterCheckBox;
    
    protected JTextField filterWidthField;
    
    /**
     * One filter instance is shared by every load; its width and input are reset on each
     * `loadTrace` call.
     */
    protected TraceFilter traceFilter = new TraceFilter();
    
    protected JRadioButton toggleRadio = new JRadioButton(LABELS[17]),
                           sideBySideRadio = new JRadioButton(LABELS[16]);
    /**
     * Makes the two display-mode radios mutually exclusive.
     */
    protected ButtonGroup modeGroup = new ButtonGroup();
    
    protected JButton stateButton = new JButton(LABELS[1]);
    
    protected DataSource dataSource = null;
    
    public DataSource getDataSource() { return dataSource; }
    
    /**
     * Assigning the source immediately refreshes the status label, the path lists and the view; a
     * null source shows the red status text.
     */
    public void setDataSource(DataSource dataSource) {
        try {
            this.dataSource = dataSource;
            refreshStatus();
        } catch ( Exception ex ) { ErrorLogger.log(ex); }
    }
    
    /**
     * The view is built before the control panel because every handler registered there
     * dereferences `view`.
     */
    public SeismicViewPanel() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try {

            this.view = new TraceViewPanel(this);

            setLeftComponent(createControlPanel());
            setRightComponent(this.view);
        } catch ( Exception ex ) { ErrorLogger.log(ex); }
        
    }
    
    /**
     * If any step throws, the error is logged and null is returned, leaving the left side of the
     * split pane empty.
     */
    protected JComponent createControlPanel() {

        try {
            BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);

            {
                BoxPanel statusSection = panel.addSection(0, LABELS[12], 0);

                statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
                statusSection.addComponent(statusLabel, 10);
            }
            {
                // Row 0 holds only the reload button in column 1; rows 1 and 2 pair a label in
                // column 0 with a path list in column 1.
                FormLayout pathsSection = panel.addFormSection(0, LABELS[13], 0);

                int row = 0;

                // Add reload button 
                reloadButton = new JButton(LABELS[5]);
                reloadButton.addActionListener(this);
                pathsSection.addCell(reloadButton, row, 1, 0.0, 10.0); row++;

                // Add first path combobox
                JLabel firstTraceLabel = new JLabel(LABELS[10]);
                pathsSection.addCell(
                    firstTraceLabel, row, 0, 0.0, 0.0);
                pathsSection.addCell(this.firstPathField, row, 1, 0.0, 10.0); row++;

                // Add second path combobox
                JLabel secondTraceLabel = new JLabel(LABELS[3]);
                pathsSection.addCell(
                    secondTraceLabel, row, 0, 0.0, 0.0);
                pathsSection.addCell(secondPathField, row, 1, 0.0, 10.0); row++;

                // Add listeners
                firstPathField.getListeners().add(this);
                secondPathField.getListeners().add(this);
            }
            {
                // Range slider 
                rangeSlider = new RangeSlider(LABELS[8], LABELS[7]);
                rangeSlider.getListeners().add(this);
                // The slider's lower, upper and current values are copied into `view.rangeModel`
                // by `onChanged`.
                rangeSlider.setLimits(250.0, 600.0);
                
                panel.addComponent(rangeSlider, 0);
            }
            {
                // Add filter controls
                filterCheckBox = new JCheckBox(LABELS[4]);
                // The checkbox and the width field, where Enter fires an action, have no branch of
                // their own in `actionPerformed`. They fall through to `updateView`, so filter
                // changes reload both traces.
                filterCheckBox.addActionListener(this);

                filterWidthField = new JTextField(LABELS[6]);
                filterWidthField.addActionListener(this);

                BoxPanel filterSubpanel = panel.addNestedSection(3, LABELS[9], 0);

                filterSubpanel.addComponent(this.filterCheckBox, 0);
                filterSubpanel.addComponent(new JLabel(LABELS[11]), 0);
                filterSubpanel.addComponent(this.filterWidthField, 10);
            }
            {
                // Add display mode controls
                BoxPanel displaySubpanel = panel.addSection(0, LABELS[14], 0);

                displaySubpanel.addComponent(toggleRadio, 0);
                displaySubpanel.addComponent(stateButton, 0);
                displaySubpanel.addGap(12);

                displaySubpanel.addComponent(sideBySideRadio, 0);

                toggleRadio.addActionListener(this);
                stateButton.addActionListener(this);
                sideBySideRadio.addActionListener(this);

                // Toggle mode starts selected, matching the state button, which is enabled by
                // default.
                toggleRadio.setSelected(true);

                modeGroup.add(toggleRadio);
                modeGroup.add(sideBySideRadio);
            }

            // Registered with the dispatcher, but `handleEvent` ignores every event it delivers.
            Dispatcher.getInstance().addListener(this);

            panel.addPadding(10);

            // Applied after all children are added, so the font change reaches every control built
            // above.
            FontUtil.applyFontToChildren(panel, -2, null, true);

            return panel;
        } catch ( Exception ex ) { ErrorLogger.log(ex); return null; }
    }
    
    /**
     * Returns null when there is no source, when the source returns null, or on any error. With
     * filtering on, the first pass's output is fed back as input, so the trace goes through the
     * filter twice at the same width.
     */
    public Dataset2 loadTrace(String path) {
        try {
            AppContext3.ensureReady();
            DataSource dataSource = this.dataSource;
            if ( dataSource == null ) return null;
            Dataset2 source = dataSource.getTrace(path);

            if ( source != null && this.filterCheckBox.isSelected() ) {

                double filterWidth = NumberParser.parseDouble(
                    this.filterWidthField, 
                    40.0, 
                    20.0, 
                    1000.0);

                traceFilter.setWidth(filterWidth);
                traceFilter.setInput(source);
                source = traceFilter.getOutput(0);

                traceFilter.setInput(source);
                source = traceFilter.getOutput(0);

            }

            return source;
        } catch (Exception ex ) { ErrorLogger.log(ex); return null; }
        
    }
    
    /**
     * With no source the view is cleared and nothing is loaded. Otherwise each slot gets its
     * selected path and trace, passed on even if null, and the view repaints once after both are
     * set.
     */
    protected void updateView() {
        try {
            AppContext3.ensureReady();
            if ( this.dataSource == null ) {
                
                this.view.clear();
                return;
            }
            String firstPath = this.firstPathField.getSelectedValue();
            Dataset2 firstTrace = loadTrace(firstPath);

            view.setTrace(0, firstPath, firstTrace);

            String secondPath = secondPathField.getSelectedValue();
            Dataset2 secondTrace = loadTrace(secondPath);

            view.setTrace(1, secondPath, secondTrace);

            view.repaint();
        } catch ( Exception ex ) { ErrorLogger.log(ex); }
    }
    
    /**
     * The same list instance is given to both path lists. A null source empties them both and
     * returns without touching the view.
     */
    public void reloadTraces() {
        try {
            AppContext3.ensureReady();
            DataSource dataSource = this.dataSource;
            if ( dataSource == null ) { 
                this.firstPathField.setItems(new ArrayList<String>());
                this.secondPathField.setItems(new ArrayList<String>());
                return; 
            }
            ArrayList<String> tracePaths = dataSource.getTracePaths();
            this.firstPathField.setItems(tracePaths);
            this.secondPathField.setItems(tracePaths);

            updateView();
        } catch ( Exception ex ) { ErrorLogger.log(ex); }
    }
    
    /**
     * A connected source shows its name in blue and then reloads the path lists, which also
     * refreshes the view.
     */
    public void refreshStatus() {
        try {
            AppContext3.ensureReady();
            DataSource dataSource = this.dataSource;
            if ( dataSource == null ) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(LABELS[2]);
                return;
            }

            statusLabel.setForeground(Color.blue);
            statusLabel.setText(dataSource.getName());

            reloadTraces();
        } catch ( Exception ex ) { ErrorLogger.log(ex); }
    }

    /**
     * Sources are matched by identity in a fixed order; any source not listed falls to
     * `updateView`.
     */
    @Override public void actionPerformed(ActionEvent e) { 
        try {
            if ( e.getSource() == reloadButton ) {
                reloadTraces();
            } else if ( toggleRadio == e.getSource() ) {
                // The state button only has meaning in toggle mode, so it is disabled in
                // side-by-side mode.
                stateButton.setEnabled(true);
                view.displayMode = DisplayMode.Toggle;
                view.repaint();
            } else if ( sideBySideRadio == e.getSource() ) {
                stateButton.setEnabled(false);
                view.displayMode = DisplayMode.SideBySide;
                view.repaint();
            } else if ( stateButton == e.getSource() ) {
                // Flips between the two states and keeps the button label in step with
                // `view.toggleState`.
                if ( view.toggleState == STATE_OFF ) {
                    view.toggleState = STATE_ON;
                    stateButton.setText(LABELS[0]);

                    // A set control flag switches the state straight back off
                    if ( ProfileView.controlFlag != 0 ) {
                        view.toggleState = STATE_OFF;
                        stateButton.setText(LABELS[1]);
                    }
                } else {
                    view.toggleState = STATE_OFF;
                    stateButton.setText(LABELS[1]);
                }

                view.repaint();
            } else {
                updateView();
            }
        } catch ( Exception ex ) { ErrorLogger.log(ex); }
    }    
    
    /**
     * Any item event simply reloads both traces.
     */
    @Override public void itemStateChanged(ItemEvent e) {
        try {
            updateView();
        } catch ( Exception ex ) { ErrorLogger.log(ex); }
    }

    /**
     * Slider moves only update the view's range and repaint, without reloading traces; any other
     * source reloads both traces.
     */
    @Override public void onChanged(Object rangeSlider2, Object p) {
        try {
            
            if ( rangeSlider2 == this.rangeSlider ) {
                view.rangeModel.setRange(
                    this.rangeSlider.getLowerValue(), 
                    this.rangeSlider.getUpperValue(), 
                    this.rangeSlider.getCurrentValue()
                    );
                
                view.repaint();
            } else {
                updateView();
            }
        } catch ( Exception ex ) { ErrorLogger.log(ex); }
    }

    @Override
    public void handleEvent(
        ChangeEvent2 eventId, 
        Object sourceObject, 
        Object otherObject) { }
    
    /**
     * Static, so it is filled during class initialization, before the instance field initializers
     * above that index it run.
     */
    private static final String[] LABELS = decode(new String[] {
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "",
    });

    // Reverses the XOR masking of the string table
    private static String[] decode(String[] masked) {
        // Same in-place scheme as the header model, with its own five keys cycling by position
        // modulo 5.
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            masked[index] = new String(chars).intern();
        }
        return masked;
    }
    
}
