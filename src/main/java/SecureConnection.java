import java.sql.DriverManager;

// Connection StreamFactory opens for an encrypted store: opens the database at the given JDBC URL.
public class SecureConnection extends ConnectionBase {
    public SecureConnection(String url) throws Exception {
        this.url = url;
        connection = DriverManager.getConnection(url);
        connection.setAutoCommit(false);
        connected = true;
    }
}
