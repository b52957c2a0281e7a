// On-screen view of the frames of a session: a chart drawing the overlay of the frame shown.
public class FrameRenderer extends Chart {
    protected OverlayPanel overlay;

    public void setOverlay(OverlayPanel overlay) {
        this.overlay = overlay;
        clear();
        addLayer(overlay, 0);
        fit();
    }
}
