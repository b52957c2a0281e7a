// A curve of one variable whose shape parameters can change; users redo their work when it has changed.
public abstract class MembershipFunction {
    public static boolean flag;
    public static boolean debug;
    protected boolean changed = true;

    public abstract float response(float x);

    public float evaluate(float x) { return response(x); }

    public boolean hasChanged() {
        return changed;
    }

    public void resetChanged() {
        changed = false;
    }
}
