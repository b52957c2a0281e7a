/*
 * Draws a plot from Renderable layers and lets ToolBase tools react to input and paint over it.
 * Layers stay sorted by the id they were added with. A layer redraw fits the world range to them
 * while autoRange is on, sets the shared ViewTransform and colour scale, then paints them pass by
 * pass into a cached image. Any outside repaint() marks that image stale, while tool events use
 * repaintTools, which draws only the tools again over the cached image. Drags and wheel turns
 * reach the tools first, then pan or zoom the range, which turns autoRange off until fit() is
 * called.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

// The plot area of a chart: paints its Renderable layers (by draw order, pass by pass) through a PaintContext,
// then its tools; hands mouse and key events to the tools; pans (drag) and zooms (wheel) where allowed.
public class Chart extends JComponent {
    // a layer with the number it was added with: its draw order, handed back to it on every call
    protected static class Entry {
        final Renderable layer;
        final int id;

        Entry(Renderable layer, int id) {
            this.layer = layer;
            this.id = id;
        }
    }

    /**
     * Kept in ascending id order by addLayer; this is the order layers are painted within each
     * pass and visited when fitting the range.
     */
    protected final ArrayList<Entry> layers = new ArrayList<>();
    protected final ArrayList<ToolBase> tools = new ArrayList<>();
    /**
     * Also held in tools; kept apart so setMeasureTool can take the previous one out.
     */
    protected ToolBase measureTool;
    /**
     * Shared with tools through InputEvent and PaintContext, so their pixel and world conversions
     * match the view as last fitted.
     */
    protected final ViewTransform transform = new ViewTransform();
    protected final ColorScale colorScale = new ColorScale(256);
    /**
     * Range of the layers' status values, rebuilt on each layer redraw and read by ChartPanel's
     * colour legend.
     */
    protected final Axis valueAxis = new Axis();
    // world range shown; fitted to the layers while autoRange
    protected double x1 = 0, x2 = 1, y1 = 0, y2 = 1;
    protected boolean autoRange = true;
    public boolean panX, panY, zoomX, zoomY, gridX, gridY;
    public Stroke frame;
    // the layers as last painted; tools are drawn over it
    protected BufferedImage image;
    /**
     * Starts true so the first paint builds the image.
     */
    protected boolean stale = true;
    /**
     * Mouse position of the last press or drag step; null while no button is down, which stops
     * pan.
     */
    protected Point dragFrom;

    public Chart() {
        setBackground(Color.WHITE);
        setOpaque(true);
        setFocusable(true);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Taking focus here lets the key listener pass key presses on to the tools.
                requestFocusInWindow();
                dragFrom = e.getPoint();
                dispatch(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                dragFrom = null;
                dispatch(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) { dispatch(e); }

            @Override
            public void mouseDragged(MouseEvent e) {
                dispatch(e);
                pan(e);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                dispatch(e);
                zoom(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click refits the view only when no tools are installed and some pan or
                // zoom is allowed.
                if (e.getClickCount() == 2 && tools.isEmpty() && (panX || panY || zoomX || zoomY)) fit();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) { dispatch(e); }
        });
    }

    public void addLayer(Renderable layer, int id) {
        if (layer == null) return;
        int i = layers.size();
        while (i > 0 && layers.get(i - 1).id > id) i--;
        layers.add(i, new Entry(layer, id));
        repaint();
    }

    public void add(Renderable layer, int id) { addLayer(layer, id); }
    public void addSeries(ChartSeries series, int id) { addLayer(series, id); }
    public void addData(Renderable layer, int id) { addLayer(layer, id); }
    public void addGrid(Renderable layer, int id) { addLayer(layer, id); }

    public void clear() {
        layers.clear();
        repaint();
    }

    public void clearLayers() { clear(); }
    public void clearSeries() { clear(); }

    public void addTool(ToolBase tool) {
        // A tool already present is not added twice, but the chart is still repainted.
        if (!tools.contains(tool)) tools.add(tool);
        repaint();
    }

    public void add(ToolBase tool) { addTool(tool); }
    public void addMouseHandler(ToolBase tool) { addTool(tool); }
    public void addPickListener(ToolBase tool) { addTool(tool); }

    // replaces the chart's measure tool
    public void setMeasureTool(ToolBase tool) {
        // The previous measure tool leaves the list first, so only the newest one receives events.
        tools.remove(measureTool);
        measureTool = tool;
        addTool(tool);
    }

    public void clearTools() {
        tools.clear();
        measureTool = null;
        repaint();
    }

    public void clearListeners() { clearTools(); }

    // the view's layout (LayerKind): getLayer().setKind(...)
    public ViewTransform getLayer() { return transform; }
    public ViewTransform getLayers() { return transform; }
    public ViewTransform getBaseLayer() { return transform; }
    public ViewTransform getLayerManager() { return transform; }
    public ViewTransform getOptions() { return transform; }
    public ViewTransform getSettings() { return transform; }

    // show all layers again (after pan or zoom)
    public void fit() {
        // The range is recomputed from the layers on the next layer redraw.
        autoRange = true;
        repaint();
    }

    public void autoScale() { fit(); }
    public void reset() { fit(); }
    public void resetAxes() { fit(); }
    public void initialize() { fit(); }

    public void refresh() { repaint(); }
    public void redraw() { refresh(); }
    public void rebuild() { refresh(); }
    public void updateView() { refresh(); }

    // every repaint from outside redraws the layers; tool changes only redraw the tools
    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
        stale = true;
        super.repaint(tm, x, y, width, height);
    }

    protected void repaintTools() {
        super.repaint(0, 0, 0, getWidth(), getHeight());
    }

    protected void dispatch(java.awt.event.InputEvent e) {
        try {
            if (tools.isEmpty()) return;
            InputEvent event = new InputEvent(e, transform);
            // Iterates over a copy so a tool may add or remove tools while handling the event; an
            // exception stops the loop, so later tools miss that event.
            for (ToolBase tool : new ArrayList<>(tools)) tool.handleEvent(event);
            // Only the tools need redrawing, so the cached layer image is reused.
            repaintTools();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // drag pans; with tools installed only the middle button does
    protected void pan(MouseEvent e) {
        // Needs a pressed button, an allowed pan direction, and either no tools or the middle
        // button.
        if (dragFrom == null || !(panX || panY) || !(tools.isEmpty() || SwingUtilities.isMiddleMouseButton(e))) return;
        // Pixel movement divided by scale gives world movement; subtracting it from both ends
        // keeps the range width, e.g. 50 pixels at scale 10 shifts x by 5.
        double dx = panX ? (e.getX() - dragFrom.x) / transform.getScaleX() : 0;
        double dy = panY ? (e.getY() - dragFrom.y) / transform.getScaleY() : 0;
        x1 -= dx;
        x2 -= dx;
        y1 -= dy;
        y2 -= dy;
        // Each drag step is measured from the previous one, not from the press.
        dragFrom = e.getPoint();
        autoRange = false;
        repaint();
    }

    // the wheel zooms about the point under the mouse
    protected void zoom(MouseWheelEvent e) {
        if (!zoomX && !zoomY) return;
        // Each wheel notch scales the range by 1.2: positive rotation widens it, negative narrows
        // it by 1/1.2.
        double f = Math.pow(1.2, e.getPreciseWheelRotation());
        double wx = transform.toWorldX(e.getX()), wy = transform.toWorldY(e.getY());
        if (zoomX) {
            // Each end keeps its ratio of distance to the world point under the mouse, so that
            // point stays put; range 0..10, mouse at 4, f 1.2 gives -0.8..11.2.
            x1 = wx + (x1 - wx) * f;
            x2 = wx + (x2 - wx) * f;
        }
        if (zoomY) {
            y1 = wy + (y1 - wy) * f;
            y2 = wy + (y2 - wy) * f;
        }
        autoRange = false;
        repaint();
    }

    // fits the range to the layers while autoRange, sets the transform and the colour scale's value range
    protected void fitView() {
        if (autoRange) {
            // Fresh axes each time, so the range follows the current layers only.
            Axis ax = new Axis(), ay = new Axis();
            for (Entry e : layers) e.layer.applyRange(ax, ay, e.id);
            ax.addMargin(margin(ax));
            ay.addMargin(margin(ay));
            // An axis that is not valid leaves the previous bounds in place.
            if (ax.isValid()) {
                x1 = ax.getMin();
                x2 = ax.getMax();
            }
            if (ay.isValid()) {
                y1 = ay.getMin();
                y2 = ay.getMax();
            }
        }
        // Set on every layer redraw, with or without autoRange, so size changes are applied.
        transform.setView(getWidth(), getHeight(), x1, x2, y1, y2);
        valueAxis.reset();
        for (Entry e : layers) e.layer.applyStatus(valueAxis, e.id);
        if (valueAxis.isValid()) colorScale.setValueRange(valueAxis.getMin(), valueAxis.getMax());
    }

    protected static double margin(Axis a) {
        double span = a.getMax() - a.getMin();
        // Two percent of the span; a zero span gets a tenth of the top value's size, at least 1:
        // all values 50 give 5, all 0 give 1.
        return span > 0 ? 0.02 * span : Math.max(1.0, 0.1 * Math.abs(a.getMax()));
    }

    @Override
    protected void paintComponent(Graphics g0) {
        int w = getWidth(), h = getHeight();
        if (w < 1 || h < 1) return;
        try {
            // The layers are redrawn when marked stale, on first paint or after a resize.
            boolean redraw = stale || image == null || image.getWidth() != w || image.getHeight() != h;
            // A layer reporting active forces a redraw without any repaint call; a ChartSeries
            // does so until it has painted after loading.
            for (Entry e : layers) redraw |= e.layer.isActive(e.id);
            if (redraw) {
                // Cleared before painting, so a repaint requested during the paint marks the image
                // stale again.
                stale = false;
                if (image == null || image.getWidth() != w || image.getHeight() != h) {
                    // A new image is made only when the size changed.
                    image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                }
                Graphics2D g = image.createGraphics();
                try {
                    paintLayers(g, w, h);
                } finally {
                    g.dispose();
                }
                // the axes and legend beside the chart follow the view
                if (getParent() != null) {
                    for (Component c : getParent().getComponents()) if (c != this) c.repaint();
                }
            }
            g0.drawImage(image, 0, 0, null);
            // Tools draw on a copy of the graphics over the image, so they never alter the cached
            // layers.
            Graphics2D g = (Graphics2D) g0.create();
            try {
                PaintContext context = new PaintContext(g, transform, colorScale);
                for (ToolBase tool : new ArrayList<>(tools)) tool.draw(context);
            } finally {
                g.dispose();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void paintLayers(Graphics2D g, int w, int h) {
        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);
        fitView();
        g.setColor(Color.LIGHT_GRAY);
        if (gridX) {
            // Asks for about one grid line per 80 pixels, at least 2: a 640-pixel width asks for
            // 8.
            double step = AxisTicks.step(transform.getSpanX(), Math.max(2, w / 80));
            // Starts at the first multiple of step at or above the visible minimum.
            for (long i = (long) Math.ceil(transform.getMinX() / step); i * step <= transform.getMaxX(); i++) {
                int p = transform.toPixelX(i * step);
                g.drawLine(p, 0, p, h);
            }
        }
        if (gridY) {
            // Horizontal lines use one per 40 pixels of height.
            double step = AxisTicks.step(transform.getSpanY(), Math.max(2, h / 40));
            for (long i = (long) Math.ceil(transform.getMinY() / step); i * step <= transform.getMaxY(); i++) {
                int p = transform.toPixelY(i * step);
                g.drawLine(0, p, w, p);
            }
        }
        // Counts restart so the histogram reflects this paint only.
        colorScale.clearCounts();
        PaintContext context = new PaintContext(g, transform, colorScale);
        int passes = 0;
        for (Entry e : layers) passes = Math.max(passes, e.layer.getLayer(e.id));
        // Passes run from 0 to the highest pass any layer reports; every layer is called each pass
        // and draws only in the passes it wants.
        for (int pass = 0; pass <= passes; pass++) {
            context.pass = pass;
            for (Entry e : new ArrayList<>(layers)) e.layer.paint(context, e.id);
        }
        if (frame != null) {
            g.setColor(Color.BLACK);
            g.setStroke(frame);
            g.drawRect(0, 0, w - 1, h - 1);
        }
    }

    // the series on the chart, whose labels and titles the axes and legend show
    protected ArrayList<ChartSeries> series() {
        ArrayList<ChartSeries> list = new ArrayList<>();
        for (Entry e : layers) if (e.layer instanceof ChartSeries) list.add((ChartSeries) e.layer);
        return list;
    }
}
