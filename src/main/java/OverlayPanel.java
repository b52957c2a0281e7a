// Overlay layer of a frame view and of exported shot images: the frame shown, laid out by two trace headers or at uniform spacing.
public class OverlayPanel implements Renderable {
    protected Dataset2 context;
    protected FrameData data;
    protected LayoutKind layoutKind = LayoutKind.UniformSpacing;
    protected Object primaryHeader;
    protected Object secondaryHeader;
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
        return changed;
    }

    @Override
    public int getLayer(int id) {
        return 0;
    }

    @Override
    public void paint(PaintContext context, int id) {
        changed = false;
    }

    @Override
    public void applyRange(Axis xAxis, Axis yAxis, int id) {
    }

    @Override
    public void applyStatus(Axis valueAxis, int id) {
    }
}
