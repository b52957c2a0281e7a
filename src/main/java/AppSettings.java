// The profile view of the LWRS widget: a seismic view whose data source is the profile worked on.
public class AppSettings extends SeismicViewPanel {
    public static int controlFlag;

    public AppSettings(boolean editable, LwrsWidget owner, int index) {
        super();
    }

    public DataSource getProfile() {
        return getDataSource();
    }
}
