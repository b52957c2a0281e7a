/*
 * A horizontal split pane whose left side lets the user pick a stored variable, three of its
 * columns and model parameters, and whose right side charts the result. Each run button clears
 * earlier models, reloads the variable's table, keeps the rows whose x, y and value cells all
 * parse as numbers, and hands those arrays to one new model. That model rebuilds its grid and
 * applyModels draws it. The sample arrays and the axis statistics are fields shared between
 * computeSamples and the run methods, and a null xCoords means no usable samples. Choosing another
 * variable refreshes the column lists through onChanged.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class KrigingTestWidget extends JSplitPane implements ActionListener,ChangeListener3,ChangeListener4,ItemListener,EventHandler{
    /**
     * Its changes reach onChanged, which refreshes the three column selectors below.
     */
    protected ItemComboBox variableSelector = new ItemComboBox();
    protected JButton reloadButton;
    protected ItemComboBox xSelector = new ItemComboBox();
    protected ItemComboBox ySelector = new ItemComboBox();
    protected ItemComboBox valueSelector = new ItemComboBox();
    protected JTextField nuggetField = new JTextField(""); 
    protected JTextField sillField = new JTextField(strings[21]); 
    protected JTextField rangeField = new JTextField(strings[22]); 
    protected JTextField lagField = new JTextField(strings[23]); 
    protected ChartPanel chartPanel = new ChartPanel(true);
    protected JButton sphericalRunButton;
    protected JButton linearRunButton;
    protected JButton gaussianRunButton;

    protected Axis xStatistics = new Axis();
    protected Axis yStatistics = new Axis();
    
    /**
     * The three arrays are parallel: index k in each comes from the same table row. computeSamples
     * fills them, and they stay null when no row qualifies.
     */
    protected double[] xCoords = null;
    protected double[] yCoords = null;
    protected double[] values = null;
    
    /**
     * Each run method calls clearModels before creating its own model, so after any run at most
     * one of these three fields is non-null.
     */
    protected SphericalModel sphericalModel = null;
    protected InterpolatedSurface exponentialModel = null;
    protected GaussianModel gaussianModel = null;
    
    @Override
    public String getTitle(){
        return(strings[2]);
        }

    @Override
    public String getCategory(){
        return(strings[0]);
        }

    @Override
    public String getSubtitle(){
        return(strings[0]);
        }
    
    @Override
    public boolean isCollapsible(){
        return(true);
        }

    /**
     * The chart and the controls are placed before the Dispatcher registration and the name
     * loading, because loadVariableNames fills selectors that buildControlPanel has already wired
     * up. A failure is logged and leaves the widget partly built.
     */
    public KrigingTestWidget(){
        super(JSplitPane.HORIZONTAL_SPLIT);
            try{
                this.setRightComponent(chartPanel);
                this.setLeftComponent(buildControlPanel());
                Dispatcher.getInstance().addListener(this);
                loadVariableNames();
                }
            catch(Exception e){
                ErrorLogger.log(e);
                }
            }

    /**
     * All four combo boxes add this widget as a listener, but onChanged acts only on
     * variableSelector. Each run button reports to actionPerformed.
     */
    public JComponent buildControlPanel(){
        try{
            BoxPanel ret = new BoxPanel(Orientation.Vertical,0,null);
            BoxPanel vp = ret.addPanel(0,strings[15],0);
            vp.addComponent(variableSelector,0);
            variableSelector.getListeners().add(this);
            reloadButton = vp.addButton(strings[7],this,0);
            FormLayout flp = ret.addForm(0,strings[19],0);
            int rp = 0;
            flp.addRow(rp++,new JLabel(strings[8]),xSelector);
            flp.addRow(rp++,new JLabel(strings[11]),ySelector);
            flp.addRow(rp++,new JLabel(strings[12]),valueSelector);
            flp.addRow(rp++,new JLabel(strings[13]),lagField);
            xSelector.getListeners().add(this);
            ySelector.getListeners().add(this);
            valueSelector.getListeners().add(this);
            xSelector.selectItem("");
            ySelector.selectItem("");
            valueSelector.selectItem(strings[20]);
            // Only the first tab carries the nugget, sill and range fields. The other two tabs
            // hold just a run button and use the shared lag field.
            JTabbedPane tp = new JTabbedPane();
            sphericalRunButton = new JButton(strings[10]);
            sphericalRunButton.addActionListener(this);
            FormLayout plp = new FormLayout(0,null);
            rp = 0;
            plp.addRow(rp++,new JLabel(strings[17]),nuggetField);
            plp.addRow(rp++,new JLabel(strings[6]),sillField);
            plp.addRow(rp++,new JLabel(strings[18]),rangeField);
            plp.addRow(rp++,new JLabel(" "),sphericalRunButton);
            tp.addTab(strings[3],plp);
            BoxPanel li = ret.addPanel(0,null,0);
            linearRunButton = li.addButton(strings[14],this,0);
            li.addSpacing(10);
            tp.addTab(strings[9],li);
            BoxPanel gi = ret.addPanel(0,null,0);
            gaussianRunButton = gi.addButton(strings[16],this,0);
            gi.addSpacing(10);
            tp.addTab(strings[4],gi);
            ret.addComponent(tp,0);
            ret.addSpacing(10);
            return(ret);
            }
        catch (Exception e){
            ErrorLogger.log(e);
            return(null);
            }
        }

    /**
     * refreshColumns runs right after the names are set, so the column lists follow whatever
     * variable is now selected.
     */
    protected void loadVariableNames(){
        try{
            ArrayList<String> vl = AppContext3.getInstance().getDataStore().getVariableNames();
            variableSelector.setItems(vl);
            refreshColumns();
            }
        catch(Exception e){
            ErrorLogger.log(e);
            }
        }
    
    protected void refreshColumns(){
        try{
            DataStore dataStore = AppContext3.getInstance().getDataStore();
            // With no variables in the store, all three column selectors are emptied, so columns
            // from an earlier load cannot stay selectable.
            if(dataStore.getVariableNames().size() < 1) {
                xSelector.setItems(new ArrayList<String>());
                ySelector.setItems(new ArrayList<String>());
                valueSelector.setItems(new ArrayList<String>());
                return;
                }
            // The same column list feeds x, y and value, so one column may be picked for more than
            // one role.
            ArrayList<String> cl = dataStore.getColumnNames(variableSelector.getSelectedValue());
            xSelector.setItems(cl);
            ySelector.setItems(cl);
            valueSelector.setItems(cl);
            }
        catch(Exception e){
            ErrorLogger.log(e);
            }
        }
    
    /**
     * The chart is cleared first, then a title and a layer are added for each non-null model, so a
     * fresh run never draws over an older surface.
     */
    protected void applyModels(){
        try{
            Chart chart = chartPanel.getChart();
            chart.clear();
            if(sphericalModel != null){
                chartPanel.addTitle(strings[3]);
                chart.addLayer(sphericalModel,-9999);
                }
            if(exponentialModel != null){
                chartPanel.addTitle(strings[5]);
                chart.addLayer(exponentialModel,-9999);
                }
            if(gaussianModel != null){
                chartPanel.addTitle(strings[4]);
                chart.addLayer(gaussianModel,-9999);
                }
            chart.getLayers().setBaseLayer(LayerKind.Basemap);
            chart.refresh();
            }
        catch (Exception e) {
            ErrorLogger.log(e);
            }
        }
    
    /**
     * Two passes are made. The first collects the indices of qualifying rows, and the second
     * allocates arrays of exactly that size and reads the doubles. For example, with 5 rows where
     * rows 1 and 3 hold a non-numeric cell, samples is [0, 2, 4] and each array has length 3. When
     * DebugFlags.stopEarly is set, each loop stops after its first row.
     */
    protected void computeSamples(){
        boolean stopEarly = DebugFlags.stopEarly;
        try{
            // Statistics and arrays are reset before loading, so an empty or failed load leaves
            // xCoords null rather than the previous samples.
            xStatistics.reset();
            yStatistics.reset();
            xCoords = null;
            yCoords = null;
            values = null;
            AppContext3 context = AppContext3.getInstance();
            String variable = variableSelector.getSelectedValue();
            String xColumn = xSelector.getSelectedValue();
            String yColumn = ySelector.getSelectedValue();
            String valueColumn = valueSelector.getSelectedValue();
            // The query text comes from the format in strings[1] with the variable name inserted.
            String query = String.format(strings[1],variable);
            DataTable data = context.getDataStore().loadTable(variable, query, LabelNames.DEFAULT);
            ArrayList<Integer> samples = new ArrayList<Integer>();
            int xi = data.getColumnIndex(xColumn);
            int yi = data.getColumnIndex(yColumn);
            int vi = data.getColumnIndex(valueColumn);
            for(int i = 0; i < data.getRowCount(); i++){
                String ostr = data.getString(i,xi);
                String nstr = data.getString(i,yi);
                String vstr = data.getString(i,vi);
                // a row is kept when all three cells are non-empty and all three parse as numbers
                boolean gt = ostr.length() > 0 && nstr.length() > 0 && vstr.length() > 0;
                // Double.parseDouble throws NumberFormatException on an empty or non-numeric
                // string, so such a cell also rejects the row. The result of this block replaces
                // the length check above.
                try{
                    Double.parseDouble(ostr);
                    Double.parseDouble(nstr);
                    Double.parseDouble(vstr);
                    gt = true;
                    }
                catch (Exception e){
                    gt = false;
                    }
                if(gt){
                    samples.add(new Integer(i));
                    }
                if(stopEarly){
                    break;
                    }
                }
            // No qualifying rows: the arrays stay null, which the run methods treat as nothing to
            // model.
            if(samples.size()<1) {
                return;
                }
            xCoords = new double[samples.size()];
            yCoords = new double[samples.size()];
            values = new double[samples.size()];
            int li = 0;
            for(int i:samples){
                xCoords[li] = data.getDouble(i,xi);
                yCoords[li] = data.getDouble(i,yi);
                values[li] = data.getDouble(i,vi);
                // Only the coordinates feed the axis statistics. The values are not included.
                xStatistics.include(xCoords[li]);
                yStatistics.include(yCoords[li]);
                li++;
                if(stopEarly){
                    break;
                    }
                }
            xStatistics.addMargin(10.0);
            yStatistics.addMargin(10.0);
            }
        catch (Exception e){
            ErrorLogger.log(e);
            // The run methods test only xCoords, so nulling it is enough to make them return
            // without building a model.
            xCoords = null;
            }
        }
    
    /**
     * The flow is clear, load samples, build, then draw. The early return leaves all models null,
     * so the chart keeps its previous content.
     */
    protected void runGaussian(){
        try{
            clearModels();
            computeSamples();
            if(xCoords == null){
                return;
                }
            gaussianModel = new GaussianModel();
            gaussianModel.enabled = true;
            gaussianModel.setSamples(xCoords,yCoords,values);
            // The lag is read from lagField. All three run methods pass 2000.0 as the first
            // argument to rebuildGrid.
            double lag = NumberParser.parse(lagField,100.0,20.0,2000.0);
            gaussianModel.rebuildGrid(2000.0, lag,true);
            applyModels();
            }
        catch (Exception e){
            ErrorLogger.log(e);
            }
        }

    /**
     * The linear tab's button leads here, and the resulting InterpolatedSurface is stored in
     * exponentialModel.
     */
    protected void runExponential(){
        try{
            clearModels();
            computeSamples();
            if(xCoords == null){
                return;
                }
            exponentialModel = new InterpolatedSurface();
            exponentialModel.setSamples(xCoords,yCoords,values);
            double lag = NumberParser.parse(lagField,100.0,20.0,2000.0);
            exponentialModel.rebuildGrid(2000.0, lag);
            applyModels();
            }
        catch (Exception e){
            ErrorLogger.log(e);
            }
        }
	
    /**
     * Unlike the other two run methods, this one also reads nugget, sill and range from the first
     * tab and passes them to setParameters before the grid is rebuilt.
     */
    protected void runSpherical(){
        try{
            clearModels();
            computeSamples();
            double lag = NumberParser.parse(lagField,100.0,20.0,2000.0);
            if(xCoords == null){
                return;
                }
            sphericalModel = new SphericalModel();
            sphericalModel.setSamples(xCoords,yCoords,values);
            double nugget = NumberParser.parse(nuggetField,0.0,0.0,100.0);
            double sill = NumberParser.parse(sillField,10.0,1.0,100.0);
            double range = NumberParser.parse(rangeField,100.0,1.0,50000.0);
            sphericalModel.setParameters(nugget,sill,range);
            sphericalModel.rebuildGrid(2000.0,lag);
            applyModels();
            }
        catch (Exception e){
            ErrorLogger.log(e);
            }
        }
    
    protected void clearModels(){
        sphericalModel = null;
        exponentialModel = null;
        gaussianModel = null;
        }

    public void handleEvent(ChangeEvent2 event, Object sender, Object target){
        }
    
    /**
     * Only a change from variableSelector triggers work. Changes from the x, y and value selectors
     * are accepted without effect.
     */
    public void onChanged(Object sender, Object tag){
        try{
            if(sender == variableSelector){
                refreshColumns();
                }
            }
        catch(Exception e){
            ErrorLogger.log(e);
            }
        }
    
    @Override
    public void itemStateChanged(ItemEvent e){
        }
    
    @Override
    public void actionPerformed(ActionEvent event){
        try{
            if(event.getSource() == reloadButton){
                loadVariableNames();
                return;
                }
            if(event.getSource() == linearRunButton){
                runExponential();
                return;
                }
            if(event.getSource() == gaussianRunButton){
                runGaussian();
                return;
                }
            if(event.getSource() == sphericalRunButton){
                runSpherical();
                return;
                }
            }
        catch(Exception e){
            ErrorLogger.log(e);
            }
        }

    /**
     * Holds 24 entries filled by the static initializer below. The class reads them by index for
     * labels, tab and chart titles, default field text and the query format.
     */
    private static final String[] strings;

    static{
        // every entry is decoded by XOR with a key that rotates over five values
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
            };
        String s[]=new String[24];
        // Each entry is processed on its own, and the key position restarts at 0 for every string.
        for(int n = 0; n < encoded.length; n++){
            char[] chars = encoded[n].toCharArray();
            int length = chars.length;
            int pos = 0;
            while(pos < length){
                int key;
                // The key depends only on the character position modulo 5. For example, position 7
                // gives 7 % 5 = 2 and key 6, and position 10 wraps back to key 120.
                switch(pos % 5){
                case 0:
                    key=120;
                break;
                case 1:
                    key=78;
                break;
                case 2:
                    key=6;
                break;
                case 3:
                    key=48;
                break;
                default:
                    key=117;
                break;
                }
                // XOR with the same key is its own inverse, and the result stays within the char
                // range.
                chars[pos]=(char)(chars[pos] ^ key);
                pos++;
                }
            // The array is declared with size 24 to match the 24 entries in encoded. A longer
            // encoded array would overflow it.
            s[n]=new String(chars).intern();
            }
        strings=s;
        }
    }
