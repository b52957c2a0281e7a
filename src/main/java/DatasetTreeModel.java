/*
 * Builds a fixed three-level tree once, in the constructor: the dataset's name string as the root,
 * one LayerNode per layer in dataset order, and under each layer one CursorValueLabel per column
 * kind. The TreeModel methods then answer straight from these lists. They tell the root by
 * reference identity with that one string, and a layer node by an instanceof test. Labels are the
 * only leaves. The structure is never rebuilt, so it keeps the dataset's layers and column kinds
 * as they were at construction.
 */
import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeModel;

// The tree of a layered model: the dataset, its layers, and under each layer a CursorValueLabel per
// property (feature), which shows the property's value at the cursor.
public class DatasetTreeModel implements TreeModel {
    // a layer node, shown by the layer's name
    protected static class LayerNode {
        final Layer layer;
        /**
         * Kept in getColumnKinds order; getChild and getIndexOfChild use positions in this list.
         */
        final ArrayList<CursorValueLabel> features = new ArrayList<>();

        LayerNode(Layer layer) {
            this.layer = layer;
        }

        @Override
        public String toString() {
            return layer.getName();
        }
    }

    protected final String root;
    protected final ArrayList<LayerNode> layers = new ArrayList<>();

    public DatasetTreeModel(Dataset dataset) {
        root = dataset.getName();
        for (int i = 0; i < dataset.getLayerCount(); i++) {
            LayerNode node = new LayerNode(dataset.getLayer(i));
            for (ColumnKind kind : node.layer.getColumnKinds()) {
                // Each label gets the whole dataset besides its feature.
                node.features.add(new CursorValueLabel(node.layer.getFeature(kind), dataset));
            }
            layers.add(node);
        }
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        // Only the exact String returned by getRoot counts as the root (== compares references).
        // Any other parent is treated as a LayerNode.
        return parent == root ? layers.get(index) : ((LayerNode) parent).features.get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        // Leaves and unknown objects report zero children.
        return parent == root ? layers.size() : parent instanceof LayerNode ? ((LayerNode) parent).features.size() : 0;
    }

    @Override
    public boolean isLeaf(Object node) {
        // The root and layer nodes are never leaves, even when they have no children.
        return node instanceof CursorValueLabel;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Gives -1 for a child that is not found, or for a parent that is neither the root nor a
        // LayerNode.
        return parent == root ? layers.indexOf(child) : parent instanceof LayerNode ? ((LayerNode) parent).features.indexOf(child) : -1;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
    }
}
