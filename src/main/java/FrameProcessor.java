// Runs frames through a processing flow (none: the frame passes unchanged).
public class FrameProcessor {
    protected DataSource2 flow;

    public FrameProcessor(DataSource2 flow) {
        this.flow = flow;
    }

    public FrameData process(FrameData frame) throws Exception {
        if (flow == null) return frame;
        Dataset2 output = flow.process(frame);
        if (output instanceof FrameData) return (FrameData) output;
        FrameData result = new FrameData();
        FrameData.copy(output, result);
        return result;
    }
}
