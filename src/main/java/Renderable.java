// A layer a Chart draws; id is the number the layer was added with (Chart.addLayer), handed back on every call.
public interface Renderable {
    // true while the layer has changes not yet drawn (the chart then redraws its layers)
    boolean isActive(int id);

    // the paint pass (PaintContext.pass) the layer draws on; the chart runs passes 0..highest
    default int getLayer(int id) {
        return 0;
    }

    void paint(PaintContext context, int id);

    // widen the x and y axes to the layer's extent (auto range)
    void applyRange(Axis xAxis, Axis yAxis, int id);

    // widen the value axis to the layer's values (range of the colour scale)
    default void applyStatus(Axis valueAxis, int id) {
    }
}
