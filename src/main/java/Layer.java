import java.util.EnumMap;

// A layer of a layered model (Dataset): free or base, with one Feature (property column) per column kind.
public class Layer {
    protected final ColumnType2 type;
    protected final Dataset owner;
    protected final EnumMap<ColumnKind, Feature> features = new EnumMap<>(ColumnKind.class);

    public Layer(ColumnType2 type, Dataset owner) {
        this.type = type;
        this.owner = owner;
    }

    public ColumnType2 getColumnType() { return type; }

    // position in the owning dataset
    public int getIndex() {
        for (int i = 0; i < owner.getLayerCount(); i++) {
            if (owner.getLayer(i) == this) return i;
        }
        return -1;
    }

    public int getId() { return getIndex(); }

    public String getName() { return Integer.toString(getIndex() + 1); }

    public ColumnKind[] getColumnKinds() { return ColumnKind.values(); }

    public Feature getFeature(ColumnKind kind) {
        return features.computeIfAbsent(kind, k -> new Feature(this, k));
    }

    public Feature getProperty(ColumnKind kind) { return getFeature(kind); }

    // a layered model has free layers over one base layer: the base layer comes last, and only it
    public boolean isValid() {
        return type != null && (type == ColumnType2.Base) == (getIndex() == owner.getLayerCount() - 1);
    }
}
