/*
 * Builds a modal Swing dialog that collects parameters for one of three model kinds (Layered,
 * Eikonal3D or FWI3D), previews the model on a chart and, when confirmed, stores the built model
 * in the shared AppContext3. The constructor lays out only the rows that the model type and survey
 * type need. display() resets the accepted flag, refreshes the pick files and the preview, then
 * shows the dialog. Pressing Enter in five of the text fields, or dragging the angle dial, runs
 * refreshView, which rebuilds the preview model through the memory estimators and updates the grid
 * size labels. onOk validates the name, asks before committing a large estimate, builds the final
 * model and sets accepted before disposing, so callers read accepted after display returns.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Listens both to Swing action events from its fields and buttons and to ChangeListener3 callbacks
 * from the angle dial and the pick file selector; each handler logs its own exceptions through
 * ErrorLogger instead of throwing.
 */
public class ModelSetupDialog extends JDialog implements ActionListener,
    ChangeListener3
{
    // Interface texts, stored XOR-encoded and decoded once at class load
    private static final String[] TEXT = new String[65];
    /**
     * Runs once when the class loads, before any instance field initializer reads TEXT
     * (statusLabel and the default field texts do), so those initializers see decoded values.
     */
    static
    {
        for(int index = 0; index < TEXT.length; index++)
        {
            TEXT[index] = decode("");
        }
    }
    /**
     * XORs each character with a key chosen by its position modulo 5, so the key pattern repeats
     * every five characters; XOR is its own inverse, so decoding the result again restores the
     * input. The result is interned, so equal texts share one String instance.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for(int pos = 0; pos < chars.length; pos++)
        {
            int key;
            switch(pos % 5)
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 107;
                    break;
            }
            // The XOR yields an int, and the cast keeps its low 16 bits as the new character.
            chars[pos] = (char)(chars[pos] ^ key);
        }
        return new String(chars).intern();
    }
    /**
     * The three grid size labels and the memory label are written only by the two estimate
     * methods, so they stay empty for a Layered model.
     */
    protected JLabel nxLabel = new JLabel("", JLabel.RIGHT);
    protected JLabel nyLabel = new JLabel("", JLabel.RIGHT);
    protected JLabel nzLabel = new JLabel("", JLabel.RIGHT);
    protected JLabel memoryLabel = new JLabel("", JLabel.RIGHT);
    /**
     * Pick status line for Layered models; loadPicks overwrites its text and switches its colour
     * between red (failure) and blue (picks found).
     */
    protected JLabel statusLabel = new JLabel(TEXT[28]);
    protected JLabel infoLabel;
    protected ModelType modelType;
    protected SurveyType surveyType;
    // Public attributes
    public boolean accepted = false;
    /**
     * Field initializers run before this body, so angleDial, the text fields, the check box and
     * filePicker already exist when they are added here. numRow grows only when a row is added, so
     * rows stay contiguous whichever branches run. If any step throws, the exception is logged and
     * the dialog stays as far as it was built.
     */
    public ModelSetupDialog(ModelType modelType, SurveyType surveyType)
    {
        try
        {
            this.surveyType = surveyType;
            this.modelType = modelType;
            int numRow = 0;
            infoLabel = new JLabel("");
            // Setup form
            getContentPane().setLayout(new BorderLayout());
            // The left side holds the input form, the right side holds the chart preview.
            JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            // Create model view
            BoxPanel rightBox =
                BoxPanel.create(0, null);
            modelView = new ChartPanel(true);
            modelView.setGrid(true, true);
            modelView.setLegend(true, true);
            rightBox.add(new JLabel(TEXT[55]),
                0);
            rightBox.add(modelView, 10);
            panel.setRightComponent(rightBox);
            // Listen for angle changes from the dial
            angleDial.addListener(this);
            // Create left panel layout
            BoxPanel leftBox =
                BoxPanel.create(0, null);
            FormLayout topForm = leftBox.addForm(0,
                TEXT[37], 0);
            // Add model specification components
            topForm.addRow(numRow++, new JLabel(TEXT[29]),
                angleField);
            // Layered models get only angle, spacing and name rows; the other kinds get rate, size
            // and offset rows, plus the two velocity rows that onOk reads for linear surveys.
            if(modelType == ModelType.Layered)
            {
                topForm.addRow(numRow++,
                    new JLabel(TEXT[56]),
                    spacingField);
            }
            else
            {
                topForm.addRow(numRow++,
                    new JLabel(TEXT[54]),
                    rateField);
                topForm.addRow(numRow++,
                    new JLabel(TEXT[48]),
                    sizeField);
                topForm.addRow(numRow++,
                    new JLabel(TEXT[61]),
                    offsetField);
                if(surveyType == SurveyType.Linear)
                {
                    // Velocity settings
                    topForm.addRow(numRow++,
                        new JLabel(TEXT[42]),
                        velocityField);
                    topForm.addRow(numRow++,
                        new JLabel(TEXT[59]),
                        velocityRangeField);
                }
            }
            topForm.addRow(numRow++,
                new JLabel(TEXT[38]),
                nameField);
            // Options for 3D models
            if((modelType == ModelType.Eikonal3D) ||
               (modelType == ModelType.FWI3D))
            {
                // Both 3D kinds get the check box and the maximum speed field, which both estimate
                // methods read on every call.
                JLabel optionLabel =
                    new JLabel(TEXT[32]);
                BoxPanel optionsBox = leftBox.addGroup(0,
                    TEXT[43], 0);
                optionsBox.add(optionLabel, 0);
                optionsBox.add(optionCheckBox, 0);
                optionsBox.add(new JLabel(TEXT[52]),
                    0, speedField,
                    4);
            }
            if(modelType == ModelType.Eikonal3D)
            {
                // pickPanel is created only for Eikonal3D with interactive picks, and onOk reads
                // it only under the same two conditions; for other setups it stays null.
                if(surveyType == SurveyType.InteractivePicks)
                {
                    pickPanel = new PickModePanel(Orientation.Horizontal,
                        TEXT[47], TEXT[39],
                        TEXT[57]);
                    leftBox.add(pickPanel, 0);
                }
            }
            // Add spacer box
            leftBox.addSpacing(12);
            // Status box
            if((modelType == ModelType.Eikonal3D) ||
               (modelType == ModelType.FWI3D))
            {
                // Rows for the grid dimensions and the memory estimate, which the estimate methods
                // fill in on each preview refresh.
                FormLayout statusForm = leftBox.addForm(0,
                    TEXT[46], 0);
                int rowID = 0;
                statusForm.addRow(rowID++, new JLabel(TEXT[64]),
                    nxLabel);
                statusForm.addRow(rowID++, new JLabel(TEXT[27]),
                    nyLabel);
                statusForm.addRow(rowID++, new JLabel(TEXT[36]),
                    nzLabel);
                statusForm.addRow(rowID++, new JLabel(TEXT[49]),
                    memoryLabel);
            }
            // Layered model pick selection
            if(modelType == ModelType.Layered)
            {
                // The file selector lists pick files from refreshPicks; a change in the selection
                // reaches onChanged, which calls loadPicks to re-check the new choice.
                BoxPanel pickBox = leftBox.addGroup(0,
                    TEXT[24], 0);
                pickBox.add(new JLabel(TEXT[31]), 0);
                pickBox.add(new JLabel(TEXT[30]), 0,
                    filePicker,
                    5);
                pickBox.add(statusLabel, 0);
                // Reload picks when the selection changes
                filePicker.getListeners().add(this);
            }
            leftBox.addGap(10);
            // Register for events
            angleField.addActionListener(this);
            // Only these five fields (including angleField just above) refresh the preview when
            // Enter is pressed; the velocity, speed and name fields are read only when OK is
            // pressed.
            spacingField.addActionListener(this);
            rateField.addActionListener(this);
            sizeField.addActionListener(this);
            offsetField.addActionListener(this);
            panel.setLeftComponent(leftBox);
            // Create main panel
            getContentPane().add(panel, BorderLayout.CENTER);
            // Add buttons
            BoxPanel buttonBox =
                BoxPanel.createRoot(0, null);
            // actionPerformed tells the two buttons apart by comparing the event source with these
            // references, so they must be assigned here.
            okButton =
                buttonBox.addButton(TEXT[34], this, 0);
            cancelButton =
                buttonBox.addButton(TEXT[25], this, 0);
            buttonBox.add(infoLabel, 33);
            getContentPane().add(buttonBox, BorderLayout.SOUTH);
            // Setup dialog
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Closing the window only hides it and leaves accepted false; OK and Cancel call
            // dispose instead. For this application-modal dialog, setVisible(true) in display
            // returns in either case.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            setSize(950, 750);
            // Update title
            if(modelType == ModelType.Layered)
            {
                // Eikonal3D has its own title; every kind that is neither Layered nor Eikonal3D
                // (FWI3D) falls through to the last title.
                setTitle(TEXT[51]);
            }
            else if(modelType == ModelType.Eikonal3D)
            {
                setTitle(TEXT[40]);
            }
            else
            {
                setTitle(TEXT[44]);
            }
            // Center on screen
            setLocationRelativeTo(null);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    // Refresh list of pick files
    protected void refreshPicks()
    {
        // Only Layered models show the file selector; its list is replaced with the pick files the
        // application context currently reports.
        try
        {
            // Detect layered model selector
            if(modelType != ModelType.Layered)
            {
                return;
            }
            ArrayList files = AppContext3.get().getPickFiles();
            filePicker.setItems(files);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    // Display dialog
    public void display()
    {
        // Order matters: the pick list is refreshed before loadPicks reads the selection,
        // loadPicks sets the OK button state, and refreshView builds the preview before the dialog
        // appears. Because the dialog is modal, setVisible blocks until it is closed, so accepted
        // is final when display returns.
        try
        {
            // Reset results
            accepted = false;
            // Update status of picks
            refreshPicks();
            // Trigger picks update
            loadPicks();
            // Display model
            refreshView();
            // Show dialog
            setVisible(true);
            requestFocus();
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    // Load configuration
    protected Config loadPicks()
    {
        // Returns an empty Config for non-Layered models, null on any failure, and the loaded
        // Config when it holds at least one entry. The OK button is disabled first and re-enabled
        // only on success, so for Layered models OK tracks whether the current selection is
        // usable. For example, a count of 0 shows a red message and leaves OK disabled, while 12
        // shows TEXT[13] followed by "12" in blue.
        try
        {
            // Detect layered model selector
            if(modelType != ModelType.Layered)
            {
                return new Config();
            }
            // Block accept button
            okButton.setEnabled(false);
            outputChecked = false;
            // Verify pick output folder
            String selectedItem = filePicker.getSelectedValue();
            // The folder is checked with FileUtils.exists; two text entries are then appended to
            // name the file inside it, which must pass FileUtils.isFile.
            String path = AppContext3.get().getProjectDir() +
                selectedItem;
            // Check that folder exists
            if(!FileUtils.exists(path))
            {
                statusLabel.setText(TEXT[14]);
                statusLabel.setForeground(Color.red);
                return null;
            }
            // Select correct file
            path += TEXT[17] +
                TEXT[16];
            // Check that file exists
            if(!FileUtils.isFile(path))
            {
                statusLabel.setText(TEXT[15]);
                statusLabel.setForeground(Color.red);
                return null;
            }
            // Load config from file
            Config config = new Config();
            config.load(path);
            // Get data count
            int count = config.getCount();
            // Show status information
            if(count < 1)
            {
                statusLabel.setText(TEXT[12]);
                statusLabel.setForeground(Color.red);
                return null;
            }
            else
            {
                statusLabel.setText(TEXT[13] + count);
                statusLabel.setForeground(Color.blue);
                // Re-enable accept button
                okButton.setEnabled(true);
                return config;
            }
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }
    // Create layer for preview grid
    protected SurfaceGeometry createGeometry()
    {
        // The angle field is read in degrees and converted to radians, e.g. 30 becomes π·30/180 ≈
        // 0.5236. The spacing field is parsed with 50, 25 and 1000 as its further arguments.
        try
        {
            // Get parameters
            double dip = Math.PI * NumberParser.parse(angleField, 0.0,
                -360, 360) / 180.0;
            double rowSpace = NumberParser.parse(spacingField, 50, 25, 1000);
            // Create preview
            SurfaceGeometry previewGrid =
                new SurfaceGeometry(dip, rowSpace);
            return previewGrid;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }
    // Create picks layer
    protected ChartSeries createLayer(String tableName, String xColumn,
        String yColumn)
    {
        // The z column name is the table name with TEXT[0] appended. The format TEXT[1] receives
        // the x, y and z columns and the table name, in that order. The series draws small black
        // plus markers with no connecting lines and no fill.
        try
        {
            // Create chart series for display
            ChartSeries layer = new ChartSeries();
            // Build query for the needed columns
            String zColumn = tableName + TEXT[0];
            String format = TEXT[1];
            String query = String.format(format, xColumn, yColumn, zColumn,
                tableName);
            layer.setSource(getDataSource().query(tableName, query,
                QueryMode.Default));
            // Configure layer appearance
            layer.connectPoints = false;
            layer.color = Color.BLACK;
            layer.markerShape = MarkerShape.Plus;
            layer.fillArea = false;
            layer.showMarkers = true;
            layer.markerSize = 3;
            // Set implied axis labels
            layer.setXLabel(xColumn);
            layer.setYLabel(yColumn);
            return layer;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }
    // Get data source
    protected DataStore getDataSource()
    {
        // Returns null if the context lookup throws; createLayer then throws when it calls query
        // on null, logs it and returns a null layer.
        try
        {
            AppContext3 appContext = AppContext3.get();
            DataStore source = appContext.getDataStore();
            return source;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }
    /**
     * Checks run in order: a name is present, the normalized name has at least two characters, no
     * folder with that name exists for this model type, and the name is not the reserved TEXT[2]
     * (case ignored). Each failure shows an error box titled TEXT[6] and returns false. The
     * normalized name is written back into nameField, which is where onOk reads it from.
     */
    protected boolean validateName()
    {
        try
        {
            String modelName;
            // Check that a name is given
            modelName = nameField.getText();
            if(modelName == null)
            {
                JOptionPane.showMessageDialog(null,
                    TEXT[7], TEXT[6],
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Normalize name
            modelName = NameValidator.normalize(modelName, true);
            nameField.setText(modelName);
            // Check for too short name
            if(modelName.length() < 2)
            {
                JOptionPane.showMessageDialog(null,
                    TEXT[3], TEXT[6],
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Generate folder name to check for uniqueness
            String projectDir = "";
            // The folder checked for uniqueness sits in the directory of the current model type,
            // so the same name can be used by different model kinds.
            if(modelType == ModelType.Layered)
            {
                projectDir = AppContext3.get().getLayeredDir() +
                    modelName;
            }
            if(modelType == ModelType.Eikonal3D)
            {
                projectDir = AppContext3.get().getEikonalDir() +
                    modelName;
            }
            if(modelType == ModelType.FWI3D)
            {
                projectDir = AppContext3.get().getFwiDir() +
                    modelName;
            }
            // Check folder
            if(FileUtils.exists(projectDir))
            {
                JOptionPane.showMessageDialog(null,
                    TEXT[4], TEXT[6],
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Check for reserved name
            if(modelName.equalsIgnoreCase(TEXT[2]))
            {
                JOptionPane.showMessageDialog(null,
                    TEXT[5], TEXT[6],
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Validation passed
            return true;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return false;
        }
    }
    // Validate input and commit the model
    protected void onOk()
    {
        // Works in two passes for the 3D kinds: an estimate with create=false gives the size for
        // the warning, then an estimate with create=true builds the model that is committed.
        try
        {
            // Validate name
            if(!validateName())
            {
                return;
            }
            // Retrieve validated name of model
            String modelName = nameField.getText();
            // Example: a 200×200×100 grid has 4,000,000 cells, and 13.2·4e6·1e-6 = 52.8 truncates
            // to 52, giving an estimate of 53, which is under 500, so no prompt appears.
            if(modelType == ModelType.FWI3D)
            {
                int requiredMemory = estimateFwiMemory(false);
                if(requiredMemory > 500)
                {
                    int answer = JOptionPane.showConfirmDialog(null,
                        TEXT[22] +
                        Integer.toString(requiredMemory) +
                        TEXT[23] +
                        TEXT[21], "", JOptionPane.YES_NO_OPTION);
                    // OK_OPTION has the same value as YES_OPTION, so Yes continues; No or closing
                    // the prompt returns without committing.
                    if(answer != JOptionPane.OK_OPTION)
                    {
                        return;
                    }
                }
                // Build model
                if(estimateFwiMemory(true) == 0)
                {
                    return;
                }
                // Velocity parameters for linear survey
                if(surveyType == SurveyType.Linear)
                {
                    // The first velocity is parsed with 3000, 700 and 6000; the second gets 2, 1.1
                    // and 8 times the first as its further arguments, so for 3000 these are 6000,
                    // 3300 and 24000.
                    double tonguePivot = NumberParser.parse(velocityField,
                        3000, 700, 6000);
                    double toeVelocity =
                        NumberParser.parse(velocityRangeField,
                        2 * tonguePivot, 1.1 * tonguePivot, 8 * tonguePivot);
                    fwiModel.setVelocity(tonguePivot, toeVelocity);
                }
                // Commit model
                fwiModel.setName(modelName);
                AppContext3.get().setFwiModel(fwiModel);
                // Notify parent about completion
                accepted = true;
                // Once disposed, execution still reaches the later checks, but modelType matches
                // only one branch, so just one model is committed.
                dispose();
            }
            if(modelType == ModelType.Eikonal3D)
            {
                int requiredMemory = estimateForwardMemory(false);
                if(requiredMemory > 500)
                {
                    int answer = JOptionPane.showConfirmDialog(null,
                        TEXT[22] +
                        Integer.toString(requiredMemory) +
                        TEXT[23] +
                        TEXT[21], "", JOptionPane.YES_NO_OPTION);
                    if(answer != JOptionPane.OK_OPTION)
                    {
                        return;
                    }
                }
                // Build model
                if(estimateForwardMemory(true) == 0)
                {
                    return;
                }
                // Velocity parameters for linear survey
                if(surveyType == SurveyType.Linear)
                {
                    double tonguePivot = NumberParser.parse(velocityField,
                        3000, 700, 6000);
                    double toeVelocity =
                        NumberParser.parse(velocityRangeField,
                        2 * tonguePivot, 1.1 * tonguePivot, 8 * tonguePivot);
                    forwardModel.setVelocity(tonguePivot, toeVelocity);
                }
                if(surveyType == SurveyType.InteractivePicks)
                {
                    // Set interactive pick parameters
                    int numPicks = pickPanel.getPickCount();
                    forwardModel.setPicks(numPicks);
                }
                // Commit model
                forwardModel.setName(modelName);
                AppContext3.get().setForwardModel(forwardModel);
                // Notify parent about completion
                accepted = true;
                dispose();
            }
            // The geometry is rebuilt from the current fields and the pick file is loaded again,
            // so the committed model reflects the file as it is at OK time, not at selection time.
            if(modelType == ModelType.Layered)
            {
                // Create model
                SurfaceGeometry model = createGeometry();
                // Load picks for the model
                Config pickConfig = loadPicks();
                model.setConfig(pickConfig);
                // Commit selected parameters
                AppContext3.get().setSurfaceGeometry(model);
                model.setName(modelName);
                // Notify parent about completion
                accepted = true;
                dispose();
            }
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    protected boolean checkFlag(DataTable table)
    {
        // A table passes only if it carries both flags; a null table throws inside the try and
        // yields false.
        try
        {
            // Check primary flag
            boolean valid = table.hasFlag(TEXT[18]);
            if(!valid)
            {
                return false;
            }
            // Check secondary flag
            valid = table.hasFlag(TEXT[19]);
            if(!valid)
            {
                return false;
            }
            // Both flags found
            return true;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return false;
        }
    }
    // Verify that setup step is complete
    protected boolean isSetupReady()
    {
        // Setup counts as ready only when the primary and the secondary tables both pass
        // checkFlag.
        try
        {
            AppContext3 appContext = AppContext3.get();
            DataTable primaryTable = appContext.getPrimaryTable();
            DataTable secondaryTable = appContext.getSecondaryTable();
            // Check primary table
            boolean valid = checkFlag(primaryTable);
            if(!valid)
            {
                return false;
            }
            // Check secondary table
            valid = checkFlag(secondaryTable);
            if(!valid)
            {
                return false;
            }
            // Both tables pass
            return true;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return false;
        }
    }
    // Check memory usage constraints for simulation
    protected int estimateForwardMemory(boolean create)
    {
        // Each call replaces forwardModel, so the most recent call decides which model onOk
        // commits; refreshView calls this with create=false for the preview, and onOk calls it
        // with true. The offset arguments scale with the cell size, e.g. a cell size of 50 gives
        // 250, 150 and 5000.
        try
        {
            // Get parameters
            double dip = Math.PI * NumberParser.parse(angleField, 0.0,
                -360, 360) / 180.0;
            double propagationRate = NumberParser.parse(rateField, 50, 5, 1000);
            double cellSize = NumberParser.parse(sizeField, 50, 1, 1000);
            double antennaRange = NumberParser.parse(offsetField, 5 * cellSize,
                3 * cellSize, 100 * cellSize);
            boolean writePropagation = optionCheckBox.isSelected();
            double maxPropagationSpeed =
                NumberParser.parse(speedField, 1500, 1400, 6 * 1000);
            // Check if we have data
            if(writePropagation && !isSetupReady())
            {
                // Disable option
                writePropagation = false;
                // Notify that the option was turned off
                JOptionPane.showMessageDialog(null,
                    TEXT[20], "", JOptionPane.ERROR_MESSAGE);
            }
            // When setup is not ready, only the local writePropagation is cleared; the check box
            // stays selected, so the message appears again on each later estimate until setup is
            // complete.
            forwardModel =
                new ForwardModel(dip, antennaRange,
                propagationRate, cellSize, create, writePropagation,
                maxPropagationSpeed);
            // Get grid sizes
            nxLabel.setText(Integer.toString(forwardModel.getNx()));
            nyLabel.setText(Integer.toString(forwardModel.getNy()));
            nzLabel.setText(Integer.toString(forwardModel.getNz()));
            // Calculate required memory
            double floats = (double)forwardModel.getNx() *
                (double)forwardModel.getNy() * (double)forwardModel.getNz();
            // The product is formed in doubles so that large grids do not overflow int arithmetic;
            // the cast truncates and the leading 1 keeps a successful result above 0, e.g.
            // 1,000,000 cells gives 1 + 13 = 14.
            int requiredMemory =
                1 + (int)(13.2 * floats * 1E-6);
            memoryLabel.setText(Integer.toString(requiredMemory));
            // Uses the same 500 threshold as the confirmation prompt in onOk, so a red label means
            // OK will ask before committing.
            if(requiredMemory > 500)
            {
                // Highlight warning if above maximum
                memoryLabel.setForeground(Color.red);
            }
            else
            {
                // Reset text color to default
                memoryLabel.setForeground(Color.black);
            }
            // Return value for checks
            return requiredMemory;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            // Error has zero value
            return 0;
        }
    }
    // Check memory usage constraints for simulation
    protected int estimateFwiMemory(boolean create)
    {
        // Same parameter parsing, setup check and size formula as estimateForwardMemory, but
        // builds and stores an FwiModel; a change to one method needs the same change in the
        // other.
        try
        {
            // Get parameters
            double dip = Math.PI * NumberParser.parse(angleField, 0.0,
                -360, 360) / 180.0;
            double propagationRate = NumberParser.parse(rateField, 50, 5, 1000);
            double cellSize = NumberParser.parse(sizeField, 50, 1, 1000);
            double antennaRange = NumberParser.parse(offsetField, 5 * cellSize,
                3 * cellSize, 100 * cellSize);
            boolean writePropagation = optionCheckBox.isSelected();
            double maxPropagationSpeed =
                NumberParser.parse(speedField, 1500, 1400, 6 * 1000);
            // Check if we have data
            if(writePropagation && !isSetupReady())
            {
                // Disable option
                writePropagation = false;
                // Notify that the option was turned off
                JOptionPane.showMessageDialog(null,
                    TEXT[20], "", JOptionPane.ERROR_MESSAGE);
            }
            // Build model
            fwiModel =
                new FwiModel(dip, antennaRange,
                propagationRate, cellSize, create, writePropagation,
                maxPropagationSpeed);
            // Get grid sizes
            nxLabel.setText(Integer.toString(fwiModel.getNx()));
            nyLabel.setText(Integer.toString(fwiModel.getNy()));
            nzLabel.setText(Integer.toString(fwiModel.getNz()));
            // Calculate required memory
            double floats = (double)fwiModel.getNx() *
                (double)fwiModel.getNy() * (double)fwiModel.getNz();
            int requiredMemory =
                1 + (int)(13.2 * floats * 1E-6);
            memoryLabel.setText(Integer.toString(requiredMemory));
            if(requiredMemory > 500)
            {
                // Highlight warning if above maximum
                memoryLabel.setForeground(Color.red);
            }
            else
            {
                // Reset text color to default
                memoryLabel.setForeground(Color.black);
            }
            // Return value for checks
            return requiredMemory;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            // Error has zero value
            return 0;
        }
    }
    // Refresh on-screen view of the model
    protected void refreshView()
    {
        // The chart is cleared on every call and all layers are added again. The two pick layers
        // are created only while baseLayer is null, so a failed creation, which returns null, is
        // retried on the next refresh.
        try
        {
            // Refresh chart view
            Chart chart = modelView.getChart();
            // Clear view
            chart.clear();
            // Initialize layers for basemap picks
            if(baseLayer == null)
            {
                // Create chart layers
                baseLayer = createLayer(TEXT[11],
                    TEXT[9], TEXT[8]);
                overlayLayer = createLayer(TEXT[10],
                    TEXT[9], TEXT[8]);
            }
            // Layered model preview
            if(modelType == ModelType.Layered)
            {
                // Create model
                SurfaceGeometry model = createGeometry();
                // Add layer to view
                chart.add(model, 1000);
            }
            // FWI model has grid
            if(modelType == ModelType.FWI3D)
            {
                // Update model
                estimateFwiMemory(false);
                // Add grid layer to view
                chart.add(fwiModel.getGrid(), -9999);
            }
            // Eikonal model has grid
            if(modelType == ModelType.Eikonal3D)
            {
                // Update model
                estimateForwardMemory(false);
                // Add grid layer to view
                chart.add(forwardModel.getGrid(), -9999);
            }
            // Add model picks on top
            chart.add(baseLayer, -9999);
            // Model grids and pick layers are added with -9999, while the layered preview uses
            // 1000.
            chart.add(overlayLayer, -9999);
            // Specify layer and refresh UI
            chart.getLayer().setKind(LayerKind.Basemap);
            chart.refresh();
            chart.fit();
            chart.redraw();
            // Add dial handler
            angleDial.notifyDrag = false;
            // The dial is added after fit and redraw, and again on every refresh because the chart
            // was cleared at the start.
            chart.add(angleDial);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    // React to pick selection and angle dial changes
    public void onChanged(Object source, Object data)
    {
        // A change in the file selection only re-checks the picks and does not redraw the preview.
        // A dial change converts radians to degrees (π/2 gives about 90), writes the value into
        // angleField and refreshes, and refreshView reads the angle back from that field.
        try
        {
            if(source == filePicker)
            {
                loadPicks();
                return;
            }
            if(source == angleDial)
            {
                // Get current angle
                double angle = 180.0 * angleDial.angle / Math.PI;
                // Update user interface
                angleField.setText(Double.toString(angle));
                // Refresh view
                refreshView();
                return;
            }
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Sources are compared by reference; an event from any other component is ignored. Cancel
        // disposes while accepted is still false.
        try
        {
            // Handle changes in values
            if(e.getSource() == angleField)
            {
                refreshView();
                return;
            }
            if(e.getSource() == spacingField)
            {
                refreshView();
                return;
            }
            if(e.getSource() == offsetField)
            {
                refreshView();
                return;
            }
            if(e.getSource() == sizeField)
            {
                refreshView();
                return;
            }
            if(e.getSource() == rateField)
            {
                refreshView();
                return;
            }
            // Handle specific buttons
            if(e.getSource() == cancelButton)
            {
                dispose();
                return;
            }
            if(e.getSource() == okButton)
            {
                onOk();
                return;
            }
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    /**
     * Created in the constructor; every other component below is built by its field initializer
     * before the constructor body runs.
     */
    protected ChartPanel modelView;
    protected MeasureTool angleDial = new MeasureTool();
    protected JTextField angleField = new JTextField("");
    /**
     * Initial field texts come from TEXT and are read back through NumberParser, or by
     * validateName for nameField.
     */
    protected JTextField spacingField = new JTextField(TEXT[60]);
    protected JTextField nameField = new JTextField(TEXT[50]);
    protected JTextField offsetField = new JTextField(TEXT[41]);
    protected JTextField sizeField = new JTextField(TEXT[58]);
    protected JTextField rateField = new JTextField(TEXT[62]);
    protected JTextField velocityField = new JTextField(TEXT[35]);
    protected JTextField velocityRangeField =
        new JTextField(TEXT[53]);
    protected JCheckBox optionCheckBox =
        new JCheckBox(TEXT[63]);
    protected JTextField speedField =
        new JTextField(TEXT[26]);
    /**
     * Rebuilt on each estimate call; onOk hands the latest instance to the application context.
     */
    protected ForwardModel forwardModel;
    protected FwiModel fwiModel;
    protected JButton okButton, cancelButton;
    protected boolean outputChecked = false;
    /**
     * Created lazily by refreshView the first time it runs, then reused across refreshes.
     */
    protected ChartSeries baseLayer = null;
    protected ChartSeries overlayLayer = null;
    // Component for selection of super-imposed picks
    protected ItemComboBox filePicker = new ItemComboBox();
    // Pick mode panel
    protected PickModePanel pickPanel;
}
