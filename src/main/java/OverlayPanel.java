// Overlay layer of a frame view and of exported shot images: the frame shown, laid out by two trace headers or at uniform spacing.
public class OverlayPanel implements Renderable {
    protected Dataset2 context;
    protected FrameData data;
    protected LayoutKind layoutKind = LayoutKind.UniformSpacing;
    protected Object primaryHeader;
    protected Object secondaryHeader;
    /**
     * Starts true so the first isActive call asks for a paint; every setter sets it again and
     * paint clears it.
     */
    protected boolean changed = true;

    public void setContext(Dataset2 context) {
        this.context = context;
        changed = true;
    }

    public void attach(Dataset2 context) {
        setContext(context);
    }

    public void setData(FrameData data) {
        this.data = data;
        changed = true;
    }

    public void setLayoutKind(LayoutKind kind) {
        layoutKind = kind;
        changed = true;
    }

    public void setTraceHeaders(Object primary, Object secondary) {
        primaryHeader = primary;
        secondaryHeader = secondary;
        changed = true;
    }

    @Override
    public boolean isActive(int id) {
        // Reports whether anything changed since the last paint; the id is not used.
        return changed;
    }

    // Across position of trace i: its primary header value (the secondary where the primary is missing), or i.
    protected double position(int i) {
        if (layoutKind == LayoutKind.TraceHeader) {
            int column = column(primaryHeader);
            // The secondary header is used only when the primary names no column, either because
            // it is null or because no column matches it.
            if (column < 0) column = column(secondaryHeader);
            if (column >= 0) return data.getChannel(i).values().getDouble(column);
        }
        // With uniform spacing, or when neither header matches a column, the trace index is the
        // position, so traces sit one unit apart.
        return i;
    }

    protected int column(Object header) {
        Settings4 columns = data.getColumns();
        // The header is compared by its string form, ignoring case; a null header ends the loop at
        // once and gives -1.
        for (int c = 0; header != null && c < columns.size(); c++) {
            if (columns.get(c).name.equalsIgnoreCase(String.valueOf(header))) return c;
        }
        return -1;
    }

    // Each trace as a wiggle about its position, scaled to half the smallest spacing by the frame's largest sample.
    @Override
    public void paint(PaintContext context, int id) {
        // Cleared before the early returns, so a call with no data or on a pass other than 0 still
        // counts as painted.
        changed = false;
        if (data == null || context.pass != 0) return;
        int n = data.getChannelCount();
        double spacing = Double.MAX_VALUE, max = 0;
        // The pairwise loop grows with the square of the trace count; zero distances are skipped
        // so traces at the same position do not shrink the spacing to zero.
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                double d = Math.abs(position(i) - position(j));
                if (d > 0) spacing = Math.min(spacing, d);
            }
            SampleBuffer s = data.getChannel(i).getSamples();
            for (int k = 0; k < s.length; k++) max = Math.max(max, Math.abs(s.data[k]));
        }
        // Example: traces at 0, 10 and 25 give a spacing of 10; with a largest absolute sample of
        // 4 the gain is 0.5*10/4 = 1.25, so the peak swings 5 units, half a spacing. A single
        // trace leaves spacing at MAX_VALUE and 1 is used instead; all-zero samples give gain 0
        // and straight lines.
        double gain = max == 0 ? 0 : 0.5 * (spacing == Double.MAX_VALUE ? 1 : spacing) / max;
        context.graphics.setColor(java.awt.Color.BLACK);
        for (int i = 0; i < n; i++) {
            SampleBuffer s = data.getChannel(i).getSamples();
            double x = position(i);
            for (int k = 1; k < s.length; k++) {
                // x is the trace position plus the scaled sample, and y is the sample time start +
                // k*interval; both are world units that the context turns into pixels.
                context.drawLine(x + gain * s.data[k - 1], s.start + (k - 1) * s.interval, x + gain * s.data[k], s.start + k * s.interval);
            }
        }
    }

    @Override
    public void applyRange(Axis xAxis, Axis yAxis, int id) {
        if (data == null) return;
        for (int i = 0; i < data.getChannelCount(); i++) {
            SampleBuffer s = data.getChannel(i).getSamples();
            // One unit of margin on each side of every trace position keeps the outer wiggles
            // inside the x range.
            xAxis.include(position(i) - 1);
            xAxis.include(position(i) + 1);
            yAxis.include(s.start);
            // The time range ends at the last sample; max(0, ...) keeps an empty buffer from
            // reaching below start.
            yAxis.include(s.start + Math.max(0, s.length - 1) * s.interval);
        }
    }
}
