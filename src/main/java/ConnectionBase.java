// Base of the database connections StreamFactory creates; subclasses build the URL and open the connection.
public class ConnectionBase extends DataStore {
    protected String urlPrefix = "";
    protected String prefix = "";
    protected String databaseName = "";
    protected String name = "";
    protected String connectionUrl = "";
    protected String url = "";
    protected boolean connected;
}
