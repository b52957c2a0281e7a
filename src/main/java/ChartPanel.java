import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

// A Chart with its title, x and y axes and a legend (series and colour bar); ChartPanel(true) lets the user pan and zoom.
public class ChartPanel extends JPanel {
    protected final Chart chart = new Chart();
    protected final JLabel titleLabel = new JLabel("", JLabel.CENTER);
    protected final Strip xStrip = new Strip(0), yStrip = new Strip(1), legend = new Strip(2);
    protected String xLabel, yLabel, zLabel;
    protected boolean legendSeries, legendColors;

    public ChartPanel(boolean interactive) {
        super(new BorderLayout());
        add(titleLabel, BorderLayout.NORTH);
        add(chart, BorderLayout.CENTER);
        add(yStrip, BorderLayout.WEST);
        add(xStrip, BorderLayout.SOUTH);
        add(legend, BorderLayout.EAST);
        legend.setVisible(false);
        setControlsVisible(interactive, interactive);
    }

    public Chart getChart() { return chart; }
    public Chart getPlot() { return chart; }
    public Chart getMap() { return chart; }
    public View getView() { return view; }

    // the view's own tools (set and cleared apart from the chart's editing tools, which stay)
    protected final View view = new View();

    public class View {
        protected final java.util.ArrayList<ToolBase> tools = new java.util.ArrayList<>();

        public void addTool(ToolBase tool) {
            tools.add(tool);
            chart.addTool(tool);
        }

        public void clearTools() {
            chart.tools.removeAll(tools);
            tools.clear();
            chart.repaint();
        }

        public void repaint() { chart.repaint(); }
    }

    // a repaint of the panel redraws the chart's layers too
    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
        super.repaint(tm, x, y, width, height);
        if (chart != null) chart.repaint();
    }

    public void setTitle(String title) { titleLabel.setText(title); }
    public void setChartTitle(String title) { setTitle(title); }
    public void setCaption(String title) { setTitle(title); }

    // a title for the layer about to be added: starts the title on an empty chart, else adds to it
    public void addTitle(String title) {
        setTitle(chart.layers.isEmpty() ? title : titleLabel.getText() + " " + title);
    }

    public void setXAxisLabel(String label) { xLabel = label; xStrip.repaint(); }
    public void setYAxisLabel(String label) { yLabel = label; yStrip.repaint(); }
    public void setZAxisLabel(String label) { zLabel = label; legend.repaint(); }

    public void setAxisOptions(boolean x, boolean y) {
        xStrip.setVisible(x);
        yStrip.setVisible(y);
        revalidate();
    }

    public void setGrid(boolean x, boolean y) {
        chart.gridX = x;
        chart.gridY = y;
        chart.repaint();
    }

    // legend of the series (marker and title) and of the colours (colour bar of the values)
    public void setLegend(boolean series, boolean colors) {
        legendSeries = series;
        legendColors = colors;
        legend.setVisible(series || colors);
        revalidate();
    }

    public void setPannable(boolean x, boolean y) {
        chart.panX = x;
        chart.panY = y;
    }

    public void setZoomable(boolean x, boolean y) {
        chart.zoomX = x;
        chart.zoomY = y;
    }

    public void setPanning(boolean x, boolean y) { setPannable(x, y); }
    public void setZooming(boolean x, boolean y) { setZoomable(x, y); }

    // turns the user's pan and zoom on or off
    public void setControlsVisible(boolean pan, boolean zoom) {
        setPannable(pan, pan);
        setZoomable(zoom, zoom);
    }

    public void setToolOptions(boolean pan, boolean zoom) { setControlsVisible(pan, zoom); }
    public void setOptions(boolean pan, boolean zoom) { setControlsVisible(pan, zoom); }

    // stroke of the frame around the plot
    public void setStyle(Stroke stroke) {
        chart.frame = stroke;
        chart.repaint();
    }

    // the x axis (0) below, the y axis (1) left of the chart, or the legend (2) right of it; axis labels
    // default to the first series' labels
    protected class Strip extends JComponent {
        final int kind;
        final AxisRenderer renderer;

        Strip(int kind) {
            this.kind = kind;
            renderer = new AxisRenderer(kind != 0);
            setPreferredSize(kind == 0 ? new Dimension(0, 40) : new Dimension(kind == 1 ? 64 : 96, 0));
        }

        @Override
        protected void paintComponent(Graphics g0) {
            try {
                Graphics2D g = (Graphics2D) g0;
                ViewTransform t = chart.transform;
                Point p = SwingUtilities.convertPoint(chart, 0, 0, this);
                ChartSeries first = chart.series().isEmpty() ? null : chart.series().get(0);
                if (kind == 0) {
                    renderer.load(xLabel != null || first == null ? xLabel : first.xLabel);
                    g.drawImage(renderer.render(chart.getWidth(), getHeight(), t.getX1(), t.getX2()), p.x, 0, null);
                } else if (kind == 1) {
                    renderer.load(yLabel != null || first == null ? yLabel : first.yLabel);
                    g.drawImage(renderer.render(getWidth(), chart.getHeight(), t.getY1(), t.getY2()), 0, p.y, null);
                } else {
                    paintLegend(g, p.y);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        protected void paintLegend(Graphics2D g, int top) {
            FontMetrics fm = g.getFontMetrics();
            int y = top + 4;
            if (legendSeries) {
                for (ChartSeries s : chart.series()) {
                    if (s.title == null) continue;
                    g.setColor(s.color);
                    s.markerShape.draw(g, 8, y + fm.getHeight() / 2, Math.min(s.markerSize, 9));
                    g.setColor(Color.BLACK);
                    g.drawString(s.title, 18, y + fm.getAscent());
                    y += fm.getHeight() + 2;
                }
            }
            Axis values = chart.valueAxis;
            int height = top + chart.getHeight() - 4 - y;
            if (!legendColors || !values.isValid() || height < 10) return;
            ColorScale scale = chart.colorScale;
            int barX = getWidth() - 16;
            for (int i = 0; i < height; i++) {
                double v = values.getMax() - (values.getMax() - values.getMin()) * i / height;
                g.setColor(scale.getColor(scale.binOf(v)));
                g.drawLine(barX, y + i, barX + 12, y + i);
            }
            renderer.load(zLabel);
            g.drawImage(renderer.render(barX - 2, height, values.getMax(), values.getMin()), 0, y, null);
        }
    }

    // placed by hand in a parent without layout (PanelGrid): lay out the chart and axes at once
    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        validate();
    }
}
