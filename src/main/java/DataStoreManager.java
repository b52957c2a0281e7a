// Gives access to the project's data store.
public class DataStoreManager {
    private static final DataStoreManager instance = new DataStoreManager();

    public static DataStoreManager getInstance() {
        return instance;
    }

    public DataStore getDefaultStore() {
        return AppContext3.getInstance().getDataStore();
    }
}
