/**
 * Exposes a count that implementers can both read and replace.
 */
public interface Countable
{
    int getCount();
    void setCount(int count);
}
