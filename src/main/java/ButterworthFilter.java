/**
 * Computes the Butterworth magnitude 1/sqrt(1 + (x/cutoff)^(2·order)), e.g. 1/√2 ≈ 0.707 at x =
 * cutoff. The setters keep cutoff ≥ 1e-5 and order ≥ 1. They ignore cutoff changes under 0.01 and
 * repeated orders, and otherwise set changed.
 */
public class ButterworthFilter extends MembershipFunction
{
    public void setCutoff(float newValue)
    {
        if (Math.abs(newValue - cutoff) < 0.01f)
            return;

        cutoff = newValue;
        cutoff = Math.max(1.0e-5f, cutoff);

        changed = true;
    }
    protected float cutoff = 35.0f;

    public void setOrder(int newValue)
    {
        if (newValue == order)
            return;

        order = newValue;
        order = Math.max(1, order);

        changed = true;
    }
    protected int order = 4;

    @Override
    public float response(float x)
    {
        return (float) Math.sqrt(1.0 / (1.0 + (float) Math.pow(x / cutoff, 2.0 * order)));
    }
}
