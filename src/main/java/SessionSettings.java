// Trace layout settings of a session, kept up to date from the frames exported.
public interface SessionSettings {
    boolean isUniformSpacing();

    String getPrimaryHeader();

    String getSecondaryHeader();

    void update(Object headers);

    void apply(FrameData frame);
}
