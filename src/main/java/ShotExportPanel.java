/*
 * Builds a Swing form that writes one image file, with axis rulers, for each unflagged row of the
 * workspace data table. The constructor lays out the form and makes the panel its own button
 * listener. attachListeners ties refreshState to session and view-mode changes, and refreshState
 * enables the button only when both allow an export. Pressing the button runs exportImages, which
 * loads each frame, passes it through the processor and collectors, renders it in an offscreen
 * scene and writes the file. All visible text comes from a static table decoded once at class
 * load.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * Panel that exports an image of each frame of the current session.
 */
public class ShotExportPanel extends BoxPanel implements ActionListener, ChangeListener3 {

    /**
     * Starts as a single space, the same text refreshState resets it to, rather than empty text.
     */
    protected JLabel statusLabel = new JLabel(" ");
    protected JButton exportButton;
    protected JTextField nameField = new JTextField(strings[6]);
    protected JTextField widthField = new JTextField(strings[7]);
    protected JTextField heightField = new JTextField(strings[4]);

    protected JProgressBar progressBar = new JProgressBar();

    /**
     * These sliders supply the scale and bounds of the scene viewport's start and end ranges, read
     * once per export.
     */
    public RangeSlider startColor;
    public RangeSlider endColor;
    /**
     * These collaborators are assigned from outside and must be set before attachListeners,
     * refreshState or exportImages, since each method dereferences them and a null only ends up
     * logged.
     */
    public FrameProcessor frameProcessor;
    public DataSink dataSink;
    public FrameRenderer renderer;
    public ScrollableTablePanel recorder;
    public StatsCollector statsCollector;
    public SessionSource sessionSource;
    public SessionSettings sessionSettings;
    public StateSource stateSource;

    /**
     * Constructs a shot image export panel.
     */
    public ShotExportPanel() {
        super(Orientation.Vertical, 0, null);
        try {
            addSpace(12);
            String headerText = strings[0];
            JLabel headerLabel = new JLabel(headerText);
            addRow(headerLabel, 0);
            addSpace(12);
            FormLayout form = addForm(0, 0);
            form.addField(0, new JLabel(strings[5]), nameField);
            form.addField(1, new JLabel(strings[2]), widthField);
            form.addField(2, new JLabel(strings[3]), heightField);
            addSpace(12);
            addRow(statusLabel, 0);
            addSpace(12);
            // The panel itself is the listener, so clicks reach actionPerformed.
            exportButton = addButton(strings[1], this, 0);
            addRow(progressBar, 0);
            addPadding(10);
            // Adjusts the font of children already added, so it must stay after every add call.
            FontUtil.applyFontToChildren(this, -2, null, true);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Refreshes the state of the panel.
     */
    public void refreshState() {
        try {
            statusLabel.setText(" ");
            // Disabling first means every early return leaves the button off; only passing both
            // checks enables it.
            exportButton.setEnabled(false);
            if (stateSource.getMode() != ViewMode.Shot) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[14]);
                return;
            }
            if (!sessionSource.isLoaded()) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[15]);
                return;
            }
            statusLabel.setForeground(Color.blue);
            statusLabel.setText(strings[13]);
            exportButton.setEnabled(true);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Attaches listeners to event generating resources.
     */
    public void attachListeners() {
        try {
            sessionSource.getChangeNotifier().addListener(this);
            stateSource.getChangeNotifier().addListener(this);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Called when a state change event occurs.
     *
     * @param source the event source.
     * @param data optional data provided by the event.
     */
    public void onChanged(Object source, Object data) {
        try {
            // Both arguments are ignored; any event recomputes the whole state.
            refreshState();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Exports an image of each unfiltered frame of the current session.
     */
    public void exportImages() {
        try {
            
            // Initialize export path.
            String name = nameField.getText();
            Workspace ac = Workspace.getInstance();
            String path = FileUtils.join(ac.getBaseDirectory(), strings[11]);
            // Creates the named subfolder under the export root, then points path at it so every
            // file is written inside it.
            FileUtils.makeDirectories(FileUtils.join(path, name));
            path = FileUtils.join(path, name);

            // Get data set for session.
            DataTable data = ac.getDataTable();
            int frameColumn = data.getColumnIndex(strings[12]);
            int timestampColumn = data.getColumnIndex(strings[8]);
            int count = data.getRowCount();

            // Set progress bar.
            progressBar.setMaximum(count);
            progressBar.setValue(0);
            // exportImages runs on the event thread from the button click, so a normal repaint
            // would wait until it returns; this forces a synchronous repaint of the bar's fixed
            // 400 by 24 area.
            progressBar.paintImmediately(0, 0, 400, 24);

            // Read image size (default 500, range 300 to 2000).
            int w = NumberParser.parseField(widthField, 500, 300, 2000);
            int h = NumberParser.parseField(heightField, 500, 300, 2000);

            int rw = 60;
            int rh = 40;
            XRuler xRuler = new XRuler();
            YRuler yRuler = new YRuler();
            // The canvas grows by the ruler sizes, e.g. w = 500 and h = 500 give a 560 by 540
            // image, with a 40-pixel strip on top and a 60-pixel strip on the left.
            BufferedImage image = new BufferedImage(w + rw, h + rh, BufferedImage.TYPE_INT_ARGB);
            Scene scene = new Scene(w, h);
            scene.viewport.setStartRange(startColor.getScale(), startColor.getLower(), startColor.getUpper());
            scene.viewport.setEndRange(endColor.getScale(), endColor.getLower(), endColor.getUpper());

            // Add overlay panel.
            OverlayPanel op;
            try {
                op = new OverlayPanel();
                if (!sessionSettings.isUniformSpacing()) {
                    op.setTraceHeaders(sessionSettings.getPrimaryHeader(), sessionSettings.getSecondaryHeader());
                    op.setLayoutKind(LayoutKind.TraceHeader);
                }
                else {
                    op.setLayoutKind(LayoutKind.UniformSpacing);
                }
            }
            catch (Exception e) {
                throw e;
            }
            ValueSlot layer = new ValueSlot();
            layer.target = op;
            layer.index = -9999;
            scene.canvas.getLayers().add(layer);
            // The same overlay is both a canvas layer and the renderer's overlay, so both see the
            // data set on it per frame.
            renderer.setOverlay(op);

            // Export each frame.
            FrameData src = new FrameData();
            FrameData dst = new FrameData();
            for (int i = 0; i < count; i++) {
                // The bar shows i before the row is processed, so its last value is count - 1
                // before the reset at the end.
                progressBar.setValue(i);
                progressBar.paintImmediately(0, 0, 400, 24);
                // Reset runs for every row, including skipped ones.
                src.reset(false);
                int frame = data.getInt(i, frameColumn);
                boolean isFiltered = data.getBoolean(i, timestampColumn);
                // Rows whose flag column is true produce no file, so file numbers follow the frame
                // values and may have gaps.
                if (!isFiltered) {
                    ac.loadFrame(src, frame, true);
                    src.prepare();
                    src.copyTo(dst);
                    // The selection is cleared on the copy passed to the processor, not on src.
                    dst.getSelection().clear();
                    FrameData result = frameProcessor.process(dst);
                    try {
                        // Settings and statistics are updated from the headers before the result
                        // is filtered, collected and handed to the sink; uniform spacing is
                        // applied last.
                        sessionSettings.update(result.getHeaders());
                        statsCollector.update(result.getHeaders());
                        recorder.applyFilter(result);
                        statsCollector.collect(result);
                        dataSink.accept(result);
                        if (sessionSettings.isUniformSpacing()) {
                            sessionSettings.apply(result);
                        }
                    }
                    catch (Exception e) {
                        throw e;
                    }
                    // The overlay must receive this frame's result before render, or it would draw
                    // the previous frame.
                    op.setData(result);
                    scene.render();
                    BufferedImage display = scene.canvas.getImage();
                    BufferedImage xRuler2 = xRuler.render(w, rh, scene.viewport.getMinX(), scene.viewport.getMaxX());
                    BufferedImage yRuler2 = yRuler.render(rw, h, scene.viewport.getMinY(), scene.viewport.getMaxY());
                    // The same image is redrawn each frame: the rulers cover the top and left
                    // strips and the display covers the rest, while the top-left 60 by 40 corner
                    // is never drawn and keeps its initial zero pixels.
                    Graphics2D g = image.createGraphics();
                    g.drawImage(xRuler2, rw, 0, null);
                    g.drawImage(yRuler2, 0, rh, null);
                    g.drawImage(display, rw, rh, null);
                    // The name is formatted from the folder path and frame number, so two rows
                    // with the same frame write the same file and the later one wins.
                    String imageName = String.format(strings[10], path, frame);
                    File file = new File(imageName);
                    ImageIO.write(image, strings[9], file);
                }
            }

            // Reset progress bar.
            progressBar.setValue(0);
            progressBar.paintImmediately(0, 0, 400, 24);
            System.gc();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Processes events.
     *
     * @param event the event to process.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Only the export button is handled; other sources are ignored.
            if (event.getSource() == exportButton) {
                exportImages();
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private static final String[] strings;

    // Decodes the XOR-masked text table.
    static {
        // Each entry is decoded at class load, and strings keeps the same positions, which the
        // rest of the class indexes directly.
        String[] masked = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            strings[n] = unmask(masked[n]);
        }
    }

    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        // The key repeats every five characters by position, so index 6 uses the same key as index
        // 1; because XOR undoes itself, the same routine both masks and unmasks.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical instance for equal text.
        return new String(chars).intern();
    }
}
