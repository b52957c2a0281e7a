// Receives the processed frames of an export.
public interface DataSink {
    void accept(FrameData frame) throws Exception;
}
