// An item of a sample group: its id (group label) and value.
public class Sample {
    public int id;
    public double value;

    public Sample copy() {
        Sample copy = new Sample();
        copy.id = id;
        copy.value = value;
        return copy;
    }
}
