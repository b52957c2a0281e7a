import java.util.HashMap;

// The project scene: its layers by name.
public class Scene7 {
    protected final HashMap<String, SceneLayer> layers = new HashMap<>();

    // The layer of that name, made when the scene has none yet.
    public SceneLayer findLayer(String name) {
        return layers.computeIfAbsent(name, k -> new SceneLayer());
    }
}
