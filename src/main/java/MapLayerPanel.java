/*
 * Draws a Dataset on a zoomable, pannable chart. A combo box chooses the table the point and line
 * layers are built from, and two check boxes toggle those layers. setDataset refills the combo and
 * a parallel features list, then refreshView clears and redraws the chart from the selection, any
 * rows passed to setRows and AppContext3's shared polygon. Combo changes and action events lead to
 * refreshView, and the updating flag mutes combo events while the combo is refilled. The vertex
 * tool's clicks select the nearest visible point or line row, and a finished polygon from the edit
 * tool replaces the shared polygon's coordinates.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

// map panel for viewing and editing
public class MapLayerPanel extends BoxPanel implements ActionListener, ItemListener, ChangeListener3 {
    
    /**
     * Read by index only. The static block fills it before the check box field initializers below
     * use entries 4 and 6.
     */
    private static final String[] strings;
    
    static {
        // string table; each entry is XOR-masked with a repeating five-value key
        String[] masked = { "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // Position modulo 5 picks the key, so every fifth character shares one key value.
                switch (pos % 5) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 10;
                        break;
                    default:
                        key = 122;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    protected ShapeType shapeType = ShapeType.Polygon;
    
    public ChartPanel mapPanel;
    
    /**
     * Parallel to the combo box from index 1: combo item i, for 1 ≤ i ≤ size, shows features.get(i
     * - 1). Item 0 and the items after the features are not in this list.
     */
    ArrayList<Feature> features = new ArrayList<>();
    
    public JComboBox<String> layerCombo = new JComboBox<>();
    
    public JCheckBox showPointsBox = new JCheckBox(strings[4]);
    
    public JCheckBox showLinesBox = new JCheckBox(strings[6]);
    
    public JButton deleteButton;
    
    /**
     * True only while setDataset refills the combo. itemStateChanged returns early while it is
     * set, so the intermediate selections cause no redraws.
     */
    public boolean updating = false;
    
    protected MouseTracker vertexEditor;
    
    protected Layout polygonEditor;
    
    Dataset dataset;
    
    /**
     * Extra layers drawn by refreshView. Null after setDataset until setRows supplies a list.
     */
    ArrayList<Row> rows;

    public MapLayerPanel(boolean showEditTool, boolean allowPolygonEdit) {
        super(Orientation.Vertical, 0, null);
        
        try {
            
            BoxPanel panelOuter = this.addRow(0, null, 0);
            
            panelOuter.addComponent(this.layerCombo, 0);
            
            this.layerCombo.addItemListener(this);
            
            BoxPanel panelInner = this.addRow(0, null, 0);
            
			try {
				panelInner.addComponent(this.showLinesBox, 0);

				this.showLinesBox.setSelected(true);

				this.showLinesBox.addActionListener(this);

				panelInner.addComponent(this.showPointsBox, 0);

				this.showPointsBox.setSelected(true);

				this.showPointsBox.addActionListener(this);

				this.deleteButton = panelInner.addButton(strings[5], this, 0); //$NON-NLS-1$

				panelInner.addSpacing(10);

				FontUtil.applyFontToChildren(panelOuter, -2, null, true);

				FontUtil.applyFontToChildren(panelInner, -2, null, true);

				mapPanel = new ChartPanel(true);

				mapPanel.setZoomable(true, true);
				
				mapPanel.setPannable(true, true);

				addComponent(mapPanel, 10);
				
				// When false, polygonEditor stays null and no polygon tool is added to the chart.
				if (allowPolygonEdit) {
					
					polygonEditor = new Layout();
					
					polygonEditor.addListener(this);
					
					polygonEditor.editable = true;
					
					mapPanel.getChart().addTool(polygonEditor);
				}
			} catch (Exception e) {
				// Rethrown to the outer handler, which logs it; the vertex tool below is then not
				// created.
				throw e;
			}
            
            // The vertex tool is installed whatever allowPolygonEdit is. Its notifications reach
            // onChanged, which calls snapToNearestPoint.
            vertexEditor = new MouseTracker();
            
            vertexEditor.addListener(this);
            
            mapPanel.getChart().addTool(vertexEditor);
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        
    }
    
    public void setRows(ArrayList<Row> rows) {
        try {
            this.rows = rows;
            
            // Redraws at once so the new rows appear with the current selection.
            refreshView();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    public void setDataset(Dataset data) {
        // The flag is sampled once. When it is nonzero at entry, each loop in this method stops
        // after its first pass, so only one feature and one table name are added.
        int stopFlag = Dataset.stopFlag;
        try {
            
            this.updating = true;
            
            this.dataset = data;
            
            // Rows from an earlier dataset are dropped and features cleared, so the combo and the
            // list start out aligned.
            this.rows = null;
            
            this.features.clear();
            
            this.layerCombo.removeAllItems();
            
            // This entry sits at index 0 with no feature; refreshView recognises it by its text.
            this.layerCombo.addItem(strings[1]);
            
            int n = this.dataset.getLayerCount();
            
            // For two layers with 3 and 2 column kinds, the combo gets item 0, then five
            // layer-column items at 1..5 whose features sit at 0..4, then table names from index 6
            // onward.
            for (int i = 0; i < n; i++) {
                
                Layer dataLayer = this.dataset.getLayer(i);
                
                ColumnKind[] axisTypes = dataLayer.getColumnKinds();
                
                int count = axisTypes.length;
                
                for (int j = 0; j < count; j++) {
                    
                    ColumnKind kind = axisTypes[j];
                    
                    Feature feature = dataLayer.getFeature(kind);
                    
                    // Display text is the layer name, a separator from the table and the column
                    // kind.
                    String displayString = dataLayer.getName() + strings[9] + kind.toString();
                    
                    this.layerCombo.addItem(displayString);
                    
                    this.features.add(feature);
                    if (stopFlag != 0) break;
                    
                }
                if (stopFlag != 0) break;
                
            }
            
            // Raw list; each element is cast to String when it is added.
            ArrayList tabs = this.dataset.getTableNames();
            
            for (int i = 0; i < tabs.size(); i++) {
                
                String tabName = (String) tabs.get(i);
                
                this.layerCombo.addItem(tabName);
                if (stopFlag != 0) break;
            }
            
            // Cleared before selecting index 0. refreshView is still called explicitly below,
            // since setSelectedIndex fires no event when the selection does not change.
            this.updating = false;
            
            this.layerCombo.setSelectedIndex(0);
            
            refreshView();
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        
    }
    
    public void refreshView() {
        int stopFlag = Dataset.stopFlag;
        try {
            Chart chart = mapPanel.getChart();
            
            // Every redraw starts from an empty chart; with no dataset the chart is just refreshed
            // empty.
            chart.clear();
            
            if (this.dataset == null) {
                
                chart.refresh();
                
                return;
            }
            
            Boolean showAll = false;
            
            Boolean showNone = false;
            
            int index = this.layerCombo.getSelectedIndex();
            
            // With no selection it returns after clearing, without calling chart.refresh.
            if (index < 0) {
                
                return;
            }
            
            String tableName = ""; //$NON-NLS-1$
            
            // The index-0 entry is matched by its item text rather than by its index.
            if (this.layerCombo.getItemAt(index).toString().equals(strings[1])) {
                
                showNone = true;
                
                tableName = strings[2];
            }
            
            // Indices past the last feature are table names. With 5 features, an index of 6 or
            // more sets showAll, and the item text becomes the table name.
            if (index >= this.features.size() + 1) {
                
                showAll = true;
            }
            
            // tableName is chosen here in one of three ways. Table-name items use their own text,
            // the index-0 item uses a fixed table string, and layer-column items ask the dataset
            // for the table of that feature's layer id and column index.
            selection: {
                
                if (showAll) {
                    
                    tableName = this.layerCombo.getItemAt(index).toString();
                    if (stopFlag == 0) break selection;
                }
                
                if (showNone) {
                    break selection;
                }
                
                // Feature items are offset by one because combo index 0 has no feature, so index 3
                // reads features.get(2).
                Feature feature = this.features.get(index - 1);
                
                Layer layer = feature.getLayer();
                
                tableName = this.dataset.getTableName(layer.getId(), feature.getColumnIndex());
            }
            
            if (this.showPointsBox.isSelected()) {
                
                // Each layer build has its own handler, so a failure in one still lets the other
                // layers and the refresh run; the error is only printed.
                try {
                    
                    chart.addLayer(this.dataset.buildLayer(strings[3], tableName), 0);
                    
                } catch (Exception e) {
                    
                    e.printStackTrace();
                }
            }
            
            if (this.showLinesBox.isSelected()) {
                
                try {
                    
                    chart.addLayer(this.dataset.buildLayer(strings[0], tableName), 0);
                    
                } catch (Exception e) {
                    
                    e.printStackTrace();
                }
            }
            
            if (this.rows != null) {
                
                for (int i = 0; i < this.rows.size(); i++) {
                    
                    chart.addLayer(this.rows.get(i), Row.DRAW_ORDER);
                    if (stopFlag != 0) break;
                    
                }
            }
            
            // The shared project polygon is added on every redraw, so edits stored by onChanged
            // show up on the next refresh.
            chart.addLayer(AppContext3.getInstance().getPolygon(), -9999);
            
            chart.getLayerManager().enable(LayerKind.Basemap);
            
            chart.refresh();
            
        } catch (Exception exception) {

            ErrorLogger.log(exception);

        }

    }

    @Override
    public void itemStateChanged(ItemEvent e) {

        try {

            // Ignores selections made while setDataset is refilling the combo.
            if (this.updating) {

                return;

            }

            if (e.getSource() == this.layerCombo) {
                refreshView();
            }

        } catch (Exception exception) {

            ErrorLogger.log(exception);

        }

    }

    @Override
    public void actionPerformed(ActionEvent e2) {

        try {

            // Any action event, from either check box or the button registered in the constructor,
            // redraws. The check box states are read inside refreshView.
            refreshView();

        } catch (Exception exception) {

            ErrorLogger.log(exception);

        }

    }

    /**
     * Scans linearly for the row closest to the vertex tool's world position, comparing squared
     * distances, which keeps the same ordering as true distances. Only tables whose check box is
     * selected are searched. Points come first, and a line row replaces the candidate only when
     * strictly closer. With the mouse at (0,0), a point at (3,4) and a line row at (0,5) both give
     * 25, so the point wins.
     */
    void snapToNearestPoint() {
        int stopFlag = Dataset.stopFlag;
        try {
            
            double mx = this.vertexEditor.worldX;
            
            double my = this.vertexEditor.worldY;
            
            double bestDist = Double.MAX_VALUE;
            
            DataTable points = this.dataset.getPointTable();
            
            DataTable lines = this.dataset.getLineTable();
            
            int n1 = points.getRowCount();
            
            int n2 = lines.getRowCount();
            
            Boolean isPoint = true;
            
            int bestIndex = -1;
            
            // Column indices are looked up by name in each table, so the points and lines tables
            // may order their columns differently.
            int colX = points.getColumnIndex(strings[7]);
            
            int colY = points.getColumnIndex(strings[8]);
            
            if (this.showPointsBox.isSelected()) {
                
                for (int row = 0; row < n1; row++) {
                    
                    double x = points.getDouble(row, colX);
                    
                    double y = points.getDouble(row, colY);
                    
                    double dx = x - mx;
                    
                    double dy = y - my;
                    
                    double dist = dx * dx + dy * dy;
                    
                    if (dist < bestDist) {
                        
                        bestDist = dist;
                        
                        isPoint = true;
                        
                        bestIndex = row;
                    }
                    // A nonzero flag sampled at entry ends each scan after its first row.
                    if (stopFlag != 0) break;
                }
            }
            
            colX = lines.getColumnIndex(strings[7]);
            
            colY = lines.getColumnIndex(strings[8]);
            
            if (this.showLinesBox.isSelected()) {
                
                for (int row = 0; row < n2; row++) {
                    
                    double x = lines.getDouble(row, colX);
                    
                    double y = lines.getDouble(row, colY);
                    
                    double dx = x - mx;
                    
                    double dy = y - my;
                    
                    double dist = dx * dx + dy * dy;
                    
                    if (dist < bestDist) {
                        
                        bestDist = dist;
                        
                        isPoint = false;
                        
                        bestIndex = row;
                    }
                    if (stopFlag != 0) break;
                }
            }
            
            // No row is found when neither box is checked or both searched tables are empty; the
            // selection is then left unchanged.
            if (bestIndex < 0) {
                
                return;
            }
            
            // bestIndex is a row in whichever table isPoint names.
            this.dataset.selectRow(bestIndex, isPoint);
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onChanged(Object source, Object other) {
        int stopFlag = Dataset.stopFlag;
        try {
            
            if (source == this.polygonEditor) {
                
                // Skips updates while the editor reports adjusting. It accepts the shape only when
                // complete and with at least 3 vertices; otherwise the shared polygon keeps its
                // old coordinates.
                if (this.polygonEditor.adjusting) {
                    
                    return;
                }
                
                if (!this.polygonEditor.complete) {
                    
                    return;
                }
                
                int n = this.polygonEditor.getPointCount();
                
                if (this.polygonEditor.getPointCount() < 3) {
                    
                    return;
                }
                
                Polygon poly = AppContext3.getInstance().getPolygon();
                
                // Fresh arrays replace the polygon's coordinates rather than editing them in
                // place, sized to the vertex count read once above.
                poly.xCoords = new double[n];
                
                poly.yCoords = new double[n];
                
                for (int i = 0; i < n; i++) {
                    
                    poly.xCoords[i] = this.polygonEditor.getX(i);
                    
                    poly.yCoords[i] = this.polygonEditor.getY(i);
                    if (stopFlag != 0) break;
                    
                }
                
                // Marks the project modified before dispatching ProjectPolygonModified with the
                // editor as source.
                AppContext3.getInstance().markModified();
                
                Dispatcher.dispatch(ChangeEvent2.ProjectPolygonModified, source, null);
            }
            
            if (source == this.vertexEditor) {
                
                snapToNearestPoint();
            }
            
        } catch (Exception e) {
            
            ErrorLogger.log(e);
            
        }

    }

}
