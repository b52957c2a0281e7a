// The profile view of the LWRS widget: a seismic view whose data source is the profile worked on, the
// project's SEG-Y files (one trace set each, with offsets). The widget's flow is interactive: the view
// runs each trace of the profile through it. The view signs its widget up for the program's events.
public class ProfileView extends SeismicViewPanel {
    public static int controlFlag;
    protected final LwrsWidget owner;

    public ProfileView(boolean editable, LwrsWidget owner, int index) {
        super();
        this.owner = owner;
        // The owner widget, not this view, is signed up for the program's events.
        Dispatcher.getInstance().addListener(owner);
        try {
            DataSource profile = new DataSource("");
            for (String path : SequenceView.projectTraceFiles()) {
                Dataset2 traces = new Dataset2();
                // Reads every trace of the file, from index 0 up to Integer.MAX_VALUE.
                Java2D_EnsembleSnapshotViewerWidget.readTraces(path, traces, 0, Integer.MAX_VALUE);
                profile.addTrace(path, traces);
            }
            setDataSource(profile);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // The profile, its traces run through the widget's flow where that has not been done.
    public DataSource getProfile() {
        DataSource profile = getDataSource();
        try {
            if (profile != null && owner != null && owner.session != null) {
                for (String path : profile.getTracePaths()) {
                    // Only traces the session has no entry for are run through the flow.
                    if (owner.session.lookup(path) == null) {
                        owner.session.process(profile.getTrace(path));
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return profile;
    }
}
