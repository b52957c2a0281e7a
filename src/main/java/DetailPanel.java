// The LWRS detail: a trace of the profile as the widget's flow gave it (the trace itself before the flow ran).
public class DetailPanel extends ChartPanel {
    protected final SettingsStore settings;
    protected final DataSource2 session;
    protected int index;

    public DetailPanel(SettingsStore settings, Object owner, DataSource2 session) {
        super(true);
        this.settings = settings;
        this.session = session;
    }

    public void setProfile(DataSource profile) {
        try {
            Chart chart = getChart();
            chart.clear();
            if (profile != null && index < profile.getCount()) {
                Dataset2 trace = profile.getTrace(profile.getTracePaths().get(index));
                Dataset2 result = session == null ? null : session.lookup(trace.getKey());
                chart.addLayer(result != null ? result : trace, 0);
            }
            chart.fit();
            chart.refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
