// Told when a scroll model's total, visible extent or position changes.
public interface ModelListener {
    void modelChanged(ScrollModel model);
}
