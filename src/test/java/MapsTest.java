/*
 * Tests the tool menu's windows, each built on data made in the test: openProject saves DataTables
 * into the project's data store and reloads them, and click and open pick a ToolMenu2 item by the
 * index constants and wait for the widget it opens. Swing state is read and driven through
 * Gui.onEdt, and await polls a probe on the EDT until it yields something other than null or
 * false. Chart layers are reached through Chart.layers; layer returns the first of a type or null,
 * which lets a test check that one run replaced another surface.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

// The map, surface and histogram windows of the project window's tool menu (ToolMenu2), each on data the test makes.
class MapsTest {
    // ToolMenu2's items, in menu order
    static final int KRIGING = 1, MAP = 2, EIKONAL_MAPS = 3, DASHBOARD = 4, GAUGE = 5, ANALYSIS = 6, LAYERED = 7, EIKONAL = 8,
            FWI = 9, ORDER = 10, CONTOURS = 11, TABS = 14, VELOCITY = 15, GRID = 17, INTERPOLATION = 18;

    // A project window on a new project with these tables.
    static ProjectFrame openProject(DataTable... tables) throws Exception {
        ProjectFrame frame = Gui.projectWindow();
        AppContext3 context = AppContext3.getInstance();
        for (DataTable t : tables) context.getDataStore().save(t, t.getName());
        context.reloadTables();
        return frame;
    }

    /**
     * Builds a named table of Double columns; each row array is read by column index, so it must
     * be at least as long as columns.
     */
    static DataTable table(String name, String[] columns, double[]... rows) {
        DataTable t = new DataTable();
        t.setName(name);
        for (String c : columns) t.addColumn(c, ColumnType.Double);
        for (int r = 0; r < rows.length; r++) {
            t.addRow();
            for (int c = 0; c < columns.length; c++) t.setDouble(r, c, rows[r][c]);
        }
        return t;
    }

    // Clicks ToolMenu2's item later (it may open a modal dialog); widgets open in this window.
    static void click(ProjectFrame frame, int item) {
        // Settings3.host is set to this frame so the opened widget goes into it; the item is
        // looked up on the EDT and clicked later, leaving the test thread free if a modal dialog
        // opens.
        Settings3.host = frame;
        Gui.clickLater(Gui.onEdt(() -> Gui.itemsOf(frame.getJMenuBar(), ToolMenu2.class).get(item)));
    }

    // Clicks the item and waits for the widget of that type.
    static <T extends Component> T open(ProjectFrame frame, int item, Class<T> type) {
        click(frame, item);
        T widget = Gui.awaitWidget(type, 10000);
        assertNotNull(widget);
        return widget;
    }

    /**
     * Returns the first probe result that is neither null nor Boolean.FALSE, polling every 50 ms
     * for 10 s: a boolean probe works as a condition, an object probe yields the object.
     */
    static <T> T await(java.util.function.Supplier<T> probe) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            T t = Gui.onEdt(probe);
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Gui.sleep(50);
        }
        // fail throws, so the null return is never reached.
        fail("timed out");
        return null;
    }

    static List<Renderable> layers(Chart chart) {
        List<Renderable> found = new ArrayList<>();
        for (Chart.Entry e : chart.layers) found.add(e.layer);
        return found;
    }

    static <T> T layer(Chart chart, Class<T> type) {
        // Reads the layers on the EDT and returns the first instance of the type, or null when
        // there is none.
        return Gui.onEdt(() -> layers(chart).stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null));
    }

    // the container's buttons, leaving out the combo boxes' arrows
    static JButton button(Container c, int index) {
        // A combo box contains its own arrow button, so those are filtered out and index counts
        // only the container's plain buttons.
        return Gui.onEdt(() -> Gui.all(c, JButton.class, b -> SwingUtilities.getAncestorOfClass(javax.swing.JComboBox.class, b) == null).get(index));
    }

    static void press(javax.swing.AbstractButton b) {
        Gui.onEdt((Runnable) b::doClick);
    }

    @Test
    void krigingBenchRunsSphericalLinearAndGaussianSurfacesThroughATablesPoints() throws Exception {
        // Four corners of a 100 by 100 square with values 10, 20, 30 and 40.
        DataTable pts = table("pts", new String[] {"x", "y", "v"},
                new double[] {0, 0, 10}, new double[] {100, 0, 20}, new double[] {0, 100, 30}, new double[] {100, 100, 40});
        // a text column whose last cell is no number
        int text = pts.addColumn("t", ColumnType.Text);
        // Rows 0 to 2 hold "10", "11" and "12"; row 3 holds "n/a".
        for (int r = 0; r < 4; r++) pts.setValue(r, text, r < 3 ? "1" + r : "n/a");
        ProjectFrame frame = openProject(pts);
        KrigingTestWidget w = open(frame, KRIGING, KrigingTestWidget.class);
        Gui.onEdt(() -> {
            w.variableSelector.setSelectedItem("pts");
            w.xSelector.setSelectedItem("x");
            w.ySelector.setSelectedItem("y");
            w.valueSelector.setSelectedItem("v");
            w.lagField.setText("50");
            w.sphericalRunButton.doClick();
        });
        SphericalModel spherical = layer(w.chartPanel.getChart(), SphericalModel.class);
        assertNotNull(spherical);
        // At a sample the spherical surface returns that sample, 20 at (100, 0); at the centre,
        // equally far from all four, it gives their mean, 25.
        assertEquals(20.0, spherical.interpolate(100, 0), 1e-6);
        assertEquals(25.0, spherical.interpolate(50, 50), 1e-6);
        // The run also fills the model's grid.
        assertNotNull(spherical.grid);

        Gui.onEdt(() -> w.linearRunButton.doClick());
        InterpolatedSurface linear = layer(w.chartPanel.getChart(), InterpolatedSurface.class);
        // Running the linear model replaces the spherical layer on the chart instead of adding
        // beside it.
        assertNull(layer(w.chartPanel.getChart(), SphericalModel.class));
        assertEquals(10.0, linear.interpolate(0, 0), 0.01);

        Gui.onEdt(() -> w.gaussianRunButton.doClick());
        GaussianModel gaussian = layer(w.chartPanel.getChart(), GaussianModel.class);
        assertNotNull(gaussian);
        // kernel width = mean nearest spacing (100), kept above the lag: a smoothed value at a sample
        double a = Math.exp(-0.5), b = Math.exp(-1);
        assertEquals((10 + 20 * a + 30 * a + 40 * b) / (1 + 2 * a + b), gaussian.interpolate(0, 0), 1e-6);

        // the row whose value is no number is no sample
        Gui.onEdt(() -> {
            w.valueSelector.setSelectedItem("t");
            w.sphericalRunButton.doClick();
        });
        // With the text column as values, only rows whose text parses as a number are samples, so
        // values holds 10, 11 and 12 and the "n/a" row is left out.
        assertArrayEquals(new double[] {10, 11, 12}, w.values, 1e-9);
    }

    @Test
    void dashboardCountsAColumnOfAChosenTableIntoItsHistogram() throws Exception {
        // Values 1, 2, 2 and 3.
        ProjectFrame frame = openProject(table("d", new String[] {"v"}, new double[] {1}, new double[] {2}, new double[] {2}, new double[] {3}));
        Dashboard dash = open(frame, DASHBOARD, Dashboard.class);
        Gui.onEdt(() -> {
            dash.tableCombo.setSelectedItem("d");
            dash.columnCombo.setSelectedItem("v");
        });
        // The dashboard's first plain button builds the histogram.
        press(button(dash, 0));
        Histogram h = dash.histogram;
        assertEquals(1.0, h.minValue);
        assertEquals(3.0, h.maxValue);
        // 100 bins over [1, 3]: 1 lands in bin 0, 2 in bin (2 - 1) / (3 - 1) · 100 = 50, and 3, on
        // the top edge, in the last bin 99 rather than 100.
        assertEquals(100, h.bins.length);
        assertEquals(1, h.bins[0]);
        assertEquals(2, h.bins[50]);
        assertEquals(1, h.bins[99]);
        // maxBin is the largest count, the two 2s.
        assertEquals(2, h.maxBin);
    }

    @Test
    void gaugeStartsAtTheModelsDipAndShowsTheTypedDirectionBothWays() throws Exception {
        ProjectFrame frame = openProject();
        // The model's first argument is 30 degrees in radians; the gauge's angle field starts from
        // it.
        AppContext3.getInstance().setForwardModel(new ForwardModel(Math.toRadians(30), 200, 50, 50, false, false, 3000));
        GaugeModel g = open(frame, GAUGE, GaugeModel.class);
        assertEquals(30.0, Double.parseDouble(Gui.onEdt(() -> g.angleField.getText())), 1e-9);
        BufferedImage image = Gui.onEdt(() -> {
            g.angleField.setText("90");
            // postActionEvent fires the field's action listeners, which is how typed text reaches
            // the gauge.
            g.angleField.postActionEvent();
            g.sweepField.setText("40");
            g.sweepField.postActionEvent();
            // Sized and painted into a 200 by 200 image so pixel colours can be checked around the
            // centre (100, 100).
            g.gauge.setSize(200, 200);
            BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            g.gauge.paint(img.getGraphics());
            return img;
        });
        assertEquals(90.0, g.gauge.startAngle);
        assertEquals(40.0, g.gauge.sweepAngle);
        // Masked to the RGB bits so the alpha byte does not spoil the comparison.
        int green = java.awt.Color.GREEN.getRGB() & 0xffffff, red = java.awt.Color.RED.getRGB() & 0xffffff;
        assertEquals(green, image.getRGB(100, 30) & 0xffffff);  // up: the direction
        assertEquals(green, image.getRGB(100, 170) & 0xffffff); // down: the other way along the line
        assertEquals(red, image.getRGB(170, 100) & 0xffffff);   // across: outside the sector
        assertEquals(red, image.getRGB(100 + 50, 100 - 60) & 0xffffff); // 50 degrees: outside the 40-degree sector
    }

    @Test
    void velocityFieldFillsTheProjectGridWithTheModelsVelocityAtTheTypedDepth() throws Exception {
        ProjectFrame frame = openProject();
        AppContext3.getInstance().setForwardModel(new ForwardModel(0, 200, 50, 50, true, false, 3000));
        VelocityFieldPanel panel = open(frame, VELOCITY, VelocityFieldPanel.class);
        Gui.onEdt(() -> {
            panel.stepField.setText("100");
            panel.runButton.doClick();
        });
        Config4 grid = AppContext3.getInstance().getGridConfig();
        // With step 100 the grid value lies half way down the model's 200, so it is (1500 + 3000)
        // / 2 = 2250.
        assertEquals(2250.0, grid.getValues()[0][0], 1e-3); // 1500 at the top, 3000 at the model's depth (200)
        // The panel's map shows the very grid object held in the context.
        assertSame(grid, layer(panel.mapView.getMap(), Config4.class));
    }

    @Test
    void fwiMapShowsTheModelsLayersAndItsHistogramTheColoursPainted() throws Exception {
        ProjectFrame frame = openProject();
        FwiModel model = new FwiModel(0, 200, 50, 50, true, false, 3000);
        AppContext3.getInstance().setFwiModel(model);
        MapFrame map = open(frame, MAP, MapFrame.class);
        LayerOptionsPanel panel = map.layerPanel;
        Chart chart = panel.view.getChart();
        assertEquals(20, (int) Gui.onEdt(() -> panel.valueCombo.getItemCount()));
        assertEquals(1500f, layer(chart, Config4.class).getValues()[4][4], 1e-3f); // velocities of the top slice

        // Paints synchronously until the colour scale has counted painted pixels, so the histogram
        // has a non-zero total to show.
        await(() -> {
            chart.paintImmediately(0, 0, chart.getWidth(), chart.getHeight());
            return chart.colorScale.getTotal() > 0;
        });
        press(button(map.histogramHost, 0));
        // The histogram panel shows the chart's own colour scale object.
        assertSame(chart.colorScale, map.histogramHost.histogramPanel.data);
        assertTrue(map.histogramHost.histogramPanel.linearScale);
        // The log check box switches linearScale off.
        press(map.histogramHost.logCheck);
        assertFalse(map.histogramHost.histogramPanel.linearScale);
    }

    @Test
    void eikonalMapsShowTheModelsTimesAndVelocitiesAndExportItsTracesAsSegy() throws Exception {
        ProjectFrame frame = openProject();
        ForwardModel model = new ForwardModel(0, 200, 50, 50, true, false, 3000);
        model.setName("m1");
        AppContext3.getInstance().setForwardModel(model);
        TomoEikonal3DWidget w = open(frame, EIKONAL_MAPS, TomoEikonal3DWidget.class);
        DataLayerPanel panel = w.layerPanel;
        Chart chart = panel.chartPanel.getChart();
        assertEquals("200.0", Gui.onEdt(() -> panel.valueCombo.getItemAt(4)));
        // travel time to the base: 50 m slices at the mean of 1500, 1875, 2250, 2625, 3000 m/s
        double base = 50000 * (1 / 1687.5 + 1 / 2062.5 + 1 / 2437.5 + 1 / 2812.5);
        assertEquals(base, layer(chart, Config4.class).getValues()[3][3], 1e-3);
        // The export writes a file named after the model into the project folder.
        java.io.File out = new java.io.File(AppContext3.getInstance().getFolder(), "m1");
        press(w.exportButton);
        long size = 3600 + 81 * (240 + 4 * 4); // 9 x 9 nodes, 4 samples (the model's time steps but the last)
        // Waiting for the exact size means the export has finished writing.
        await(() -> out.length() == size);
        java.nio.ByteBuffer file = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(out.toPath()));
        assertEquals(4, file.getShort(3200 + 20));
        assertEquals(5, file.getShort(3200 + 24));
        assertEquals(4, file.getShort(3600 + 114));
        // samples run back from the base time: the base itself is cut, then the reflectivity at 3, 2 and 1 steps
        float[] waveform = model.getWaveforms()[0][0];
        assertEquals(0f, file.getFloat(3600 + 240));
        assertEquals(waveform[3], file.getFloat(3600 + 244), 1e-6f);
        assertEquals(waveform[2], file.getFloat(3600 + 248), 1e-6f);
        // A non-zero reflectivity makes the two checks above compare real values, not zero against
        // zero.
        assertNotEquals(0f, waveform[3]);
    }

    @Test
    void gridOverlayDrawsTheSurveyGridLinesAcrossTheShotsExtent() throws Exception {
        // the shot table's coordinate columns have blank names, so x and y are both its first column
        ProjectFrame frame = openProject(table("", new String[] {""}, new double[] {0}, new double[] {35}, new double[] {12}));
        // Scale 10 gives cells of 10 units.
        AppContext3.getInstance().getViewport().setScale(10, 10);
        click(frame, GRID);
        GridOverlay grid = await(() -> Gui.all(frame.getDesktop(), ChartPanel.class).stream()
                .map(p -> layer(p.getChart(), GridOverlay.class)).filter(java.util.Objects::nonNull).findFirst().orElse(null));
        assertEquals(3, grid.verticalLines.size()); // cells 0 to 3
        assertEquals(3, grid.horizontalLines.size());
        for (int k = 0; k < 3; k++) {
            PlotSettings line = grid.verticalLines.get(k);
            assertEquals(0.0, line.minX);
            assertEquals(30.0, line.minY);
            assertEquals(10.0 * k, line.maxX);
            assertEquals(10.0 * k, line.maxY);
            HorizontalGridLine across = grid.horizontalLines.get(k);
            assertEquals(10.0 * k, across.x1);
            assertEquals(0.0, across.y1);
            assertEquals(30.0, across.y2);
        }
        // Restores the shared viewport scale for the tests that follow.
        AppContext3.getInstance().getViewport().setScale(1, 1);
    }
}
