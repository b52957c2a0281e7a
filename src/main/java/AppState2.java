import java.util.HashMap;
import java.util.Map;

// What an import works on; also the shared import properties and the processing state.
public enum AppState2 {
    Geometry, Import;

    public static final Map<String, Object> properties = new HashMap<>();
    public static ProcessState state;
}
