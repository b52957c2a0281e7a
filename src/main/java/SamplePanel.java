import java.util.Map;
import java.util.WeakHashMap;

// One of the LWRS sample cards: the detail view of the next trace of the profile, the n-th sample panel made
// for a flow showing trace n.
public class SamplePanel extends DetailPanel {
    protected static final Map<DataSource2, Integer> made = new WeakHashMap<>();

    public SamplePanel(SettingsStore settings, Object owner, DataSource2 session) {
        super(settings, owner, session);
        index = made.merge(session, 1, Integer::sum);
    }
}
